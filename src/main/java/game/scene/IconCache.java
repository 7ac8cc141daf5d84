/*
 * Draws item icons by id and caches the loaded images. The requests table records every key
 * already tried, so an icon that failed to load is attempted once and then skipped.
 */
package game.scene;

import engine.Graphics;
import engine.LookupTable;
import game.client.core.Game;
import javax.microedition.lcdui.Image;

/** Item icons, loaded from /icon/ID.png on first use; icons that failed are asked for once. */
public class IconCache {
  public static LookupTable images = new LookupTable();
  public static LookupTable requests = new LookupTable();

  /**
   * Clearing both tables makes every icon load again, including the ones that failed before.
   */
  public static void reset() {
    images.table.clear();
    requests.table.clear();
  }

  public static void drawIcon(Graphics g, short id, int x, int y) {
    String key = String.valueOf(id);
    Image icon = (Image) images.get(key);
    // Marking the key before loading means a missing file is not retried on every frame.
    if (icon == null && requests.get(key) == null) {
      requests.put(key, key);
      icon = Game.loadImage("/icon/" + id + ".png");
      if (icon != null) {
        images.put(key, icon);
      }
    }
    if (icon != null) {
      // The icon is centred on x and y.
      g.drawImage(icon, x, y, Graphics.HCENTER | Graphics.VCENTER, false);
    }
  }
}
