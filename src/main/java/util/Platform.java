package util;

public class Platform {
  /** The phone has number keys. */
  public static boolean keypadMode = true;

  public static long currentTime() {
    return System.currentTimeMillis();
  }
}
