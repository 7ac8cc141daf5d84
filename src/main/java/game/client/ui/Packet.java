package game.client.ui;

/** Client constants and the random numbers the screen shake uses. */
public class Packet {
  public static byte code = 1;
  public static int layerOffset;
  public static int viewWidth = 240;

  /** A value in 0 .. n - 1. */
  public static int random(int n) {
    // Shares GameUtil's random source; n must be positive.
    return game.client.screen.GameUtil.random(n);
  }

  /** A value in from .. to. */
  public static int randomRange(int from, int to) {
    // Both ends are included, as in GameUtil.randomRange.
    return game.client.screen.GameUtil.randomRange(from, to);
  }
}
