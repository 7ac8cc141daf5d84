package engine;

/** The minimap overlay: while active it shades the minimap. */
public class MinimapShade {
  public static boolean active;

  public void apply() {
    if (active && Graphics.current != null) {
      // The box is widthTiles by heightTiles because the minimap has one pixel per tile.
      Graphics.current.shadeRect(0, 0, MapData.widthTiles, MapData.heightTiles, false);
    }
  }
}
