package game.client.model;

/** A point on the map or screen; frame picks the marker's colour. */
public class Marker {
  public int x;
  public int y;
  /**
   * The two-argument constructor sets only the pixel point; the tile fields stay 0.
   */
  public short tileX;
  public short tileY;
  public int frame;

  public Marker() {
  }

  public Marker(int x, int y) {
    this.x = x;
    this.y = y;
  }
}
