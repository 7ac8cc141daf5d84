package game.scene;

/** One of the in-game screens, shown from the menu. */
public class InventoryScreen extends BaseScreen {
  private static InventoryScreen instance;

  public static InventoryScreen getInstance() {
    // Created on first use and kept for the rest of the run.
    if (instance == null) {
      instance = new InventoryScreen();
    }
    return instance;
  }
}
