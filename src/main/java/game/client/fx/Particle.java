package game.client.fx;

import engine.Graphics;

/** A particle drawn at a world point that lives for a number of ticks. */
public class Particle {
  public int x;
  public int y;
  public int life = 20;

  /** One tick; false once it has ended. */
  public boolean update() {
    // The particle rises one pixel per tick; with life 20 the twentieth update returns false.
    y--;
    return --life > 0;
  }

  public void draw(Graphics g) {
    g.setColor(0xffffff);
    g.fillRect(x, y, 2, 2);
  }
}
