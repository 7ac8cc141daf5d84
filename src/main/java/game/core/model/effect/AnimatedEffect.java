package game.core.model.effect;

import engine.Graphics;
import game.client.model.Effect;

/** An effect that grows and fades over its life. */
public class AnimatedEffect extends Effect {
  public void draw(Graphics g) {
    if (isDone()) {
      return;
    }
    // The side grows from 3 with frame, centred on the point.
    int r = 3 + frame;
    // Alternates with white on odd frames, so it flickers.
    g.setColor(frame % 2 == 0 ? color : 0xffffff);
    g.fillRect(x - r / 2, y - r / 2, r, r);
  }
}
