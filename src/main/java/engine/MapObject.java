package engine;

/** A map object standing on a tile: column, row and sprite type. */
public class MapObject {
  public static LookupTable spriteCache = new LookupTable();
  public int col;
  public int row;
  public int type;

  /**
   * Always one tile wide. The box that draw fills is sized by this.
   */
  public int getWidth() {
    return MapData.tileSize;
  }

  public void draw(Graphics g) {
    g.setColor(0x6b4a2b);
    g.fillRect(col << 4, row << 4, getWidth(), MapData.tileSize);
  }
}
