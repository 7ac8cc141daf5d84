package game.client.ui;

import java.util.Random;

/** Client constants and the random numbers the screen shake uses. */
public class Packet {
  public static byte code = 1;
  public static int layerOffset;
  public static int viewWidth = 240;
  private static final Random random = new Random();

  /** A value in 0 .. n - 1. */
  public static int random(int n) {
    return random.nextInt(n);
  }

  /** A value in from .. to. */
  public static int randomRange(int from, int to) {
    return from + random.nextInt(to - from + 1);
  }
}
