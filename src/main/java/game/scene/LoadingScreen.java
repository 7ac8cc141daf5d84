/*
 * Shown while the next region loads. It keeps one shared instance and draws only a black screen
 * with a centred caption.
 */
package game.scene;

import engine.Graphics;
import game.client.core.Game;
import render.TextRenderer;

/** Shown while the next region loads. */
public class LoadingScreen extends BaseScreen {
  private static LoadingScreen instance;

  public static LoadingScreen getInstance() {
    if (instance == null) {
      instance = new LoadingScreen();
    }
    return instance;
  }

  public void render(Graphics g) {
    Game.applyTransform(g);
    g.setColor(0);
    g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
    // Anchor 2 centres the caption horizontally, and its top edge sits at mid-screen.
    TextRenderer.normal.drawString(g, "Đang tải...", Game.screenWidth / 2, Game.screenHeight / 2, 2, false);
  }
}
