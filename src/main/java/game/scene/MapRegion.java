package game.scene;

/** A region of the world. */
public class MapRegion {
  public int id;
  /**
   * Starts null, with no default.
   */
  public String name;
}
