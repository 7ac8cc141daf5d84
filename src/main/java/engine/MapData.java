package engine;

import game.core.logic.Distance;
import java.io.DataInputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Image;

/**
 * The current map: its tiles, loaded from /map/ID.txt. The file's first line holds the width and
 * height in tiles, the world id, the area id and 1 for a safe zone; each following line is one row of
 * tile digits (0 ground, 1 road, 2 blocked, 3 drawn over characters).
 */
public class MapData {
  /**
   * The >> 4 and << 4 shifts in this class and in MapObject assume 16. Change them together.
   */
  public static final int tileSize = 16;
  public static int id = -1;
  /**
   * No map is loaded yet and widthTiles is 0, so tileAt reports every pixel as blocked.
   */
  public static byte[] tiles = new byte[0];
  public static int widthTiles;
  public static int heightTiles;
  public static int widthPixels;
  public static int heightPixels;
  public static int worldId;
  public static int areaId;
  public static boolean safeZone;
  public static boolean forceHostile;
  public static boolean paused;
  public static boolean dirty;
  public static boolean active;
  public static boolean locked;
  private static boolean loading;
  public static Image miniMapImage;
  public static ObjectList objects;
  public static LookupTable tileLayers = new LookupTable();
  public static MinimapShade overlay = new MinimapShade();
  /**
   * Indexed by tile digit, so a map file may only use the digits 0-3.
   */
  private static final int[] tileColors = { 0x5a8f3c, 0xb59b62, 0x3b3b48, 0x2d5a1e };

  public static void load(int mapId, Runnable onLoaded) {
    // loading stays true only while the file is read. onLoaded runs whether or not the load
    // worked.
    loading = true;
    try {
      InputStream in = MapData.class.getResourceAsStream("/map/" + mapId + ".txt");
      StringBuffer text = new StringBuffer();
      DataInputStream data = new DataInputStream(in);
      int c;
      // Each byte becomes one char, so the file is read as single-byte text.
      while ((c = data.read()) != -1) {
        text.append((char) c);
      }
      data.close();
      // Rows are trimmed one by one below, so a line ending such as \r is dropped before the
      // digits are read.
      String[] lines = Distance.split(text.toString().trim(), "\n");
      String[] head = Distance.split(lines[0].trim(), " ");
      widthTiles = Integer.parseInt(head[0]);
      heightTiles = Integer.parseInt(head[1]);
      worldId = Integer.parseInt(head[2]);
      areaId = Integer.parseInt(head[3]);
      safeZone = head[4].equals("1");
      // Stored row by row: a map 20 wide by 15 high takes 300 bytes, and tile (col, row) sits at
      // row * widthTiles + col.
      tiles = new byte[widthTiles * heightTiles];
      for (int row = 0; row < heightTiles; row++) {
        String line = lines[row + 1].trim();
        for (int col = 0; col < widthTiles; col++) {
          tiles[row * widthTiles + col] = (byte) (line.charAt(col) - '0');
        }
      }
      widthPixels = widthTiles * tileSize;
      heightPixels = heightTiles * tileSize;
      id = mapId;
      // The new map starts with an empty object list and empty layers. The previous map's are
      // dropped.
      objects = new ObjectList();
      tileLayers = new LookupTable();
      // The minimap has one pixel per tile.
      miniMapImage = Image.createImage(widthTiles, heightTiles);
      javax.microedition.lcdui.Graphics g = miniMapImage.getGraphics();
      for (int i = 0; i < tiles.length; i++) {
        g.setColor(tileColors[tiles[i]]);
        g.fillRect(i % widthTiles, i / widthTiles, 1, 1);
      }
      dirty = true;
    } catch (Exception e) {
      System.out.println("map " + mapId + " not loaded: " + e);
    }
    loading = false;
    if (onLoaded != null) {
      onLoaded.run();
    }
  }

  /** The tile under a pixel; outside the map every tile counts as blocked. */
  public static int tileAt(int x, int y) {
    // The shift divides by 16, so pixel (35, 17) is column 2, row 1. A negative pixel is checked
    // by x and y themselves.
    int col = x >> 4;
    int row = y >> 4;
    if (x < 0 || y < 0 || col >= widthTiles || row >= heightTiles) {
      return 2;
    }
    return tiles[row * widthTiles + col];
  }

  /** True when the tile under the pixel is of the given type (2 is blocked). */
  public static boolean isBlocked(int x, int y, int type) {
    return tileAt(x, y) == type;
  }

  public static boolean isActive() {
    return active;
  }

  public static boolean isLoading() {
    return loading;
  }

  public static boolean isLocked() {
    return locked;
  }

  /** Draws the visible ground tiles; the caller has translated to world pixels. */
  public static void render(Graphics g) {
    drawTiles(g, false);
  }

  /** Draws the tiles that cover characters. */
  public static void renderFront(Graphics g) {
    drawTiles(g, true);
  }

  private static void drawTiles(Graphics g, boolean front) {
    // The translation is minus the camera corner, so a translation of -40 starts at column 2. The
    // + 2 covers partly visible tiles at the edges; a 240-wide screen draws columns 2 to 18.
    int left = Math.max(0, -g.getTranslateX() >> 4);
    int top = Math.max(0, -g.getTranslateY() >> 4);
    int right = Math.min(widthTiles, left + (game.client.core.Game.screenWidth >> 4) + 2);
    int bottom = Math.min(heightTiles, top + (game.client.core.Game.screenHeight >> 4) + 2);
    for (int row = top; row < bottom; row++) {
      for (int col = left; col < right; col++) {
        int tile = tiles[row * widthTiles + col];
        // Tile 3 is drawn only in the front pass and every other tile only in the ground pass, so
        // each tile is drawn once.
        if ((tile == 3) == front) {
          g.setColor(tileColors[tile]);
          g.fillRect(col << 4, row << 4, tileSize, tileSize);
        }
      }
    }
  }
}
