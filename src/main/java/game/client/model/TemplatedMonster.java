package game.client.model;

/** A monster whose name and level come from its registered template. */
public class TemplatedMonster extends Monster {
  public TemplatedMonster(int id) {
    super(id);
    MonsterTemplate template = (MonsterTemplate) MonsterTemplate.registry.get(String.valueOf(id));
    // An unregistered id keeps the empty name and level 0.
    if (template != null) {
      name = template.name;
      level = template.level;
    }
  }
}
