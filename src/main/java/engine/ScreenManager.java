package engine;

import game.client.core.Game;

/** The screen manager: a reset closes the side menus. */
public class ScreenManager {
  private static ScreenManager instance;

  /**
   * The instance is created on the first call and reused afterwards.
   */
  public static ScreenManager getInstance() {
    if (instance == null) {
      instance = new ScreenManager();
    }
    return instance;
  }

  public void reset() {
    // Only the side menus and the popup menu close. Dialogs and input are left as they are.
    Game.closeMenus();
  }
}
