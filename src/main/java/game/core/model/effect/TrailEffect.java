package game.core.model.effect;

import engine.Graphics;
import game.client.model.Effect;

/** An effect that leaves a trail behind it along its angle. */
public class TrailEffect extends Effect {
  public TrailEffect(int angle) {
    setAngle(angle);
  }

  public void draw(Graphics g) {
    if (isDone()) {
      return;
    }
    // angle is in degrees.
    double a = Math.toRadians(angle);
    // Four 3x3 dots 4 px apart, stepping back against the angle; the front dot is white.
    for (int i = 0; i < 4; i++) {
      int tx = x - (int) (Math.cos(a) * i * 4);
      int ty = y - (int) (Math.sin(a) * i * 4);
      g.setColor(i == 0 ? 0xffffff : color);
      g.fillRect(tx - 1, ty - 1, 3, 3);
    }
  }
}
