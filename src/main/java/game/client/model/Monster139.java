package game.client.model;

/** Monster 139, built from its registered template. */
public class Monster139 extends TemplatedMonster {
  public Monster139(int id) {
    // The id serves both as the template id and as the registry key.
    super(id);
  }
}
