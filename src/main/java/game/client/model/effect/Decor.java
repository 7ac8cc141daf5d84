package game.client.model.effect;

import engine.Graphics;

/** A decoration drawn on the map. */
public class Decor {
  public int x;
  public int y;
  public int color = 0x9a7b4f;

  public void draw(Graphics g) {
    g.setColor(color);
    // An 8x8 box centred on x whose bottom edge sits on y.
    g.fillRect(x - 4, y - 8, 8, 8);
  }
}
