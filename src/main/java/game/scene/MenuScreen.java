package game.scene;

/** One of the in-game screens, shown from the menu. */
public class MenuScreen extends BaseScreen {
  private static MenuScreen instance;

  public static MenuScreen getInstance() {
    // Created on first use and kept for the rest of the run.
    if (instance == null) {
      instance = new MenuScreen();
    }
    return instance;
  }
}
