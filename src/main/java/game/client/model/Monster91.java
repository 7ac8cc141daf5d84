package game.client.model;

/** Monster 91, built from its registered template. */
public class Monster91 extends TemplatedMonster {
  public Monster91(int id) {
    // The id serves both as the template id and as the registry key.
    super(id);
  }
}
