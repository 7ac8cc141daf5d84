package game.client.model;

/** Monster 74, built from its registered template. */
public class Monster74 extends TemplatedMonster {
  public Monster74(int id) {
    // The id serves both as the template id and as the registry key.
    super(id);
  }
}
