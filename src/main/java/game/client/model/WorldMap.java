package game.client.model;

/** The world map's list of regions. */
public class WorldMap {
  /**
   * Starts as an empty array rather than null, so a loop over it runs zero times.
   */
  public String[] names = new String[0];
}
