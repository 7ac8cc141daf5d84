/*
 * Draws the character select screen. It keeps one shared instance, created on the first call to
 * getInstance, and draws a dark fill with a caption.
 */
package game.client.screen;

import engine.Graphics;
import game.client.core.Game;
import game.scene.BaseScreen;
import render.TextRenderer;

/** The character select screen. */
public class SelectScreen extends BaseScreen {
  private static SelectScreen instance;

  public static SelectScreen getInstance() {
    if (instance == null) {
      instance = new SelectScreen();
    }
    return instance;
  }

  public void render(Graphics g) {
    Game.applyTransform(g);
    g.setColor(0x101828);
    g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
    // Anchor 2 centres the caption horizontally, and y is the top of the text, so the caption sits
    // just below the middle of the screen.
    TextRenderer.normal.drawString(g, "Chọn nhân vật", Game.screenWidth / 2, Game.screenHeight / 2, 2, false);
  }
}
