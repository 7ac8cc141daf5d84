package game.client.screen;

import game.client.core.Game;
import java.util.Random;

public class GameUtil {
  private static final Random random = new Random();

  /** A value in 0 .. n - 1. */
  public static int random(int n) {
    // n must be positive, or nextInt throws.
    return random.nextInt(n);
  }

  /** A value in from .. to. */
  public static int randomRange(int from, int to) {
    // Both ends are included: (2, 5) gives 2, 3, 4 or 5. to must not be below from.
    return from + random.nextInt(to - from + 1);
  }

  /** Back to a clean state: input cleared and every dialog closed. */
  public static void reset() {
    Game.resetState();
  }
}
