package game.core.ui.path;

import game.scene.GameScreen;

/** The paths found last; clearing it drops the player's path. */
public class PathCache {
  public static void clear() {
    if (GameScreen.player != null) {
      GameScreen.player.path = null;
    }
  }
}
