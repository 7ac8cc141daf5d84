/*
 * The map screen's state: the shared selected name and info, a flag for whether it is open, and
 * the per-instance listener, list of items and drawing offset. Callers reach it through
 * getInstance.
 */
package game.scene;

import engine.ObjectList;
import game.client.model.GameListener;

/** The map screen: the items it lists and where it opens. */
public class MapScreen extends BaseScreen {
  public static String selectedName = "";
  public static String selectedInfo = "";
  public static boolean opened;
  private static MapScreen instance;
  public GameListener listener;
  public boolean autoOpen;
  public ObjectList items;
  public int offsetX;
  public int offsetY;

  public static MapScreen getInstance() {
    if (instance == null) {
      instance = new MapScreen();
    }
    return instance;
  }

  /**
   * Replaces any listener set before, so only one listener is held.
   */
  public void setListener(GameListener l) {
    listener = l;
  }
}
