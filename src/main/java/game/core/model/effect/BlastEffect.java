/*
 * An effect drawn as a flat outlined rectangle that grows with each frame. initBlast and initRing
 * set its kind, layer, target and life, and choose whether it draws as a blast or a ring. draw
 * skips the effect once it is done.
 */
package game.core.model.effect;

import engine.Graphics;
import game.client.model.Character;
import game.client.model.Effect;
import game.client.model.Entity;

/** A blast that spreads from a target, or a ring around it. */
public class BlastEffect extends Effect {
  public int radius = 20;
  public boolean ring;

  public void initBlast(int kind, int power, Entity owner, Character target, int delay, int frameA, int frameB,
      int frameC, int sound, byte layer, byte radius) {
    init(kind, 0, 0, 10, layer, owner, target);
    // The radius argument replaces the default of 20.
    this.radius = radius;
  }

  public void initRing(int kind, int power, Character target, int delay, int radius, int layer, int sound) {
    init(kind, 0, 0, 12, (byte) layer, null, target);
    this.radius = radius;
    ring = true;
  }

  public void draw(Graphics g) {
    if (isDone()) {
      return;
    }
    // The size grows linearly toward radius. For example, with radius 20 and a life of 10, frame 4
    // gives 20*5/10 = 10.
    int r = radius * (frame + 1) / life;
    g.setColor(ring ? 0x60ff60 : 0xff6020);
    // The rectangle is twice as wide as it is tall, so it looks flattened onto the ground.
    g.drawRect(x - r, y - r / 2, r * 2, r, false);
  }
}
