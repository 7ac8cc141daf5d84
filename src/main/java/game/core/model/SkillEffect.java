package game.core.model;

import engine.Graphics;
import game.client.model.Summon;

/** A skill's burst on the ground, drawn until it is marked done. */
public class SkillEffect extends Summon {
  public boolean done;
  public boolean big;
  private int frame;

  public SkillEffect(byte kind, boolean big, int x, int y) {
    this.kind = kind;
    this.big = big;
    this.x = (short) x;
    this.y = (short) y;
  }

  public void draw(Graphics g) {
    if (done) {
      return;
    }
    // Cycles 0 to 7, one step per draw, so the shape pulses.
    frame = (frame + 1) % 8;
    // Half-width runs from 6 to 13, or from 12 to 19 when big.
    int r = (big ? 12 : 6) + frame;
    g.setColor(kind == 0 ? 0x80e0ff : 0xffa020);
    // Twice as wide as tall: r 10 draws a 20x10 box centred on the point.
    g.drawRect(x - r, y - r / 2, r * 2, r, false);
  }
}
