package game.client.model;

/** Monster 101, built from its registered template. */
public class Monster101 extends TemplatedMonster {
  public Monster101(int id) {
    // The id serves both as the template id and as the registry key.
    super(id);
  }
}
