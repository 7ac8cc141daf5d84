package game.scene;

/** One of the in-game screens, shown from the menu. */
public class WorldMapScreen extends BaseScreen {
  private static WorldMapScreen instance;

  public static WorldMapScreen getInstance() {
    // Created on first use and kept for the rest of the run.
    if (instance == null) {
      instance = new WorldMapScreen();
    }
    return instance;
  }
}
