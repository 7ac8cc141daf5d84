/*
 * A monster kind's name, type and level; TemplatedMonster looks one up in the registry by its id
 * as a string and copies the name and level.
 */
package game.client.model;

import engine.LookupTable;

public class MonsterTemplate {
  /** Templates by id, as text. */
  public static LookupTable registry = new LookupTable();
  public short id;
  public String name;
  public int type;
  public int level;

  public MonsterTemplate(short id, String name, int type, int level) {
    this.id = id;
    this.name = name;
    this.type = type;
    this.level = level;
  }
}
