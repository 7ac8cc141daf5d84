package game.core.graphics.effect;

import game.core.model.effect.AnimatedEffect;
import game.scene.GameScreen;

/** Starts effects at a world point. */
public class EffectManager {
  public static void spawn(int x, int y, int kind) {
    // One round gives a life of 6 ticks.
    spawnAt(x, y, kind, 1);
  }

  /** An effect that plays for the given number of rounds of 6 ticks. */
  public static void spawnAt(int x, int y, int kind, int rounds) {
    AnimatedEffect effect = new AnimatedEffect();
    effect.kind = kind;
    // Cut to short, so only -32768 to 32767 keep their value.
    effect.x = (short) x;
    effect.y = (short) y;
    // Life in ticks: 3 rounds give 18.
    effect.life = 6 * rounds;
    GameScreen.effects.add(effect);
  }
}
