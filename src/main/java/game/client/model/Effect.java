package game.client.model;

import engine.Graphics;

/** A short-lived effect drawn at a point or around a target; it lives for its life in ticks. */
public class Effect {
  public int kind;
  public short x;
  public short y;
  public int frame;
  public int life = 12;
  public int angle;
  public int mode;
  public int step;
  public int color = 0xffe060;
  public Entity owner;
  public Character target;

  public void init(int kind, int offsetX, int offsetY, int life, byte layer, Entity owner, Character target) {
    this.kind = kind;
    this.owner = owner;
    this.target = target;
    // An effect lasts at least 6 ticks, whatever life is given.
    this.life = Math.max(life, 6);
    Character at = target != null ? target : owner;
    if (at != null) {
      x = (short) (at.x + offsetX);
      // The effect starts at the middle of the body: half the height above the feet.
      y = (short) (at.y + offsetY - at.getHeight() / 2);
    }
  }

  /** A beam from the source to the target. */
  public void initBeam(int kind, int offsetX, int offsetY, int life, Character source, Character target, int width) {
    this.kind = kind;
    this.target = target;
    this.life = Math.max(life, 6);
    x = source.x;
    y = (short) (source.y - source.getHeight() / 2);
    step = width;
  }

  public void setAngle(int angle) {
    this.angle = angle;
  }

  /** Advances one tick; false once the effect has ended. */
  public boolean update() {
    if (target != null && mode == 0) {
      // In mode 0 the effect closes half the remaining gap each tick; 40 pixels away becomes 20,
      // then 10, then 5.
      x = (short) (x + (target.x - x) / 2);
      y = (short) (y + (target.y - target.getHeight() / 2 - y) / 2);
    }
    // update returns false on the tick that frame reaches life, which is also when isDone turns
    // true.
    return ++frame < life;
  }

  public boolean isDone() {
    return frame >= life;
  }

  public void draw(Graphics g) {
    if (isDone()) {
      return;
    }
    // The square grows 2 pixels per frame: 4 at frame 0 and 26 at frame 11.
    int r = 4 + frame * 2;
    g.setColor(color);
    g.drawRect(x - r / 2, y - r / 2, r, r, false);
    g.fillRect(x - 2, y - 2, 4, 4);
  }

  public void render(Graphics g) {
    draw(g);
  }

  /** Draws the effect as a HUD icon at a screen point. */
  public void draw(Graphics g, int atX, int atY) {
    g.setColor(color);
    g.fillRect(atX - 6, atY - 6, 12, 12);
    g.setColor(0);
    g.drawRect(atX - 6, atY - 6, 12, 12, false);
  }
}
