package engine;

import game.client.core.Game;

/** Keeps the screens the player went through. */
public class ScreenManager {
  private static ScreenManager instance;
  public ObjectList history = new ObjectList();

  public static ScreenManager getInstance() {
    if (instance == null) {
      instance = new ScreenManager();
    }
    return instance;
  }

  public void reset() {
    history.removeAllElements();
    Game.closeMenus();
  }
}
