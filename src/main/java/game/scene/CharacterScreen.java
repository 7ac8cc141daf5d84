package game.scene;

/** One of the in-game screens, shown from the menu. */
public class CharacterScreen extends BaseScreen {
  private static CharacterScreen instance;

  public static CharacterScreen getInstance() {
    // Created on first use and kept for the rest of the run.
    if (instance == null) {
      instance = new CharacterScreen();
    }
    return instance;
  }
}
