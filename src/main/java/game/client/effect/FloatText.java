package game.client.effect;

import engine.Graphics;
import game.client.fx.Particle;
import render.TextRenderer;

/** A text that rises from a point; type 1 is drawn in red, others in yellow. */
public class FloatText extends Particle {
  public String text;
  public int type;
  public boolean rising;

  public FloatText(String text, int x, int y, int type, boolean rising, int offset) {
    this.text = text;
    this.x = x;
    // offset lifts the starting point above y.
    this.y = y - offset;
    this.type = type;
    this.rising = rising;
  }

  public boolean update() {
    if (!rising) {
      // Only a text that does not rise moves here, down one pixel per update. The result comes
      // from Particle.
      y++;
    }
    return super.update();
  }

  public void draw(Graphics g) {
    (type == 1 ? TextRenderer.red : TextRenderer.highlight).drawString(g, text, x, y, 2, false);
  }
}
