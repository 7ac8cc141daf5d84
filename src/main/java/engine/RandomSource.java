package engine;

import java.util.Random;

public class RandomSource {
  private final Random random = new Random();

  /** A value in 0 .. bound - 1. */
  public int nextInt(int bound) {
    return random.nextInt(bound);
  }

  /** A value in from .. to - 1. */
  public int nextInt(int from, int to) {
    // to must exceed from. For example, nextInt(3, 6) gives 3, 4 or 5.
    return from + random.nextInt(to - from);
  }
}
