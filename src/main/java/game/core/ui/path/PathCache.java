package game.core.ui.path;

import game.scene.GameScreen;

/** Clearing drops the path the player follows. */
public class PathCache {
  public static void clear() {
    // With no player there is no path to clear.
    if (GameScreen.player != null) {
      GameScreen.player.path = null;
    }
  }
}
