package game.core.logic;

import engine.ObjectList;
import game.client.model.Character;

public class Distance {
  /** Straight-line distance, rounded down. */
  public static int between(int x1, int y1, int x2, int y2) {
    // Squared as long so that a difference of 50000 does not overflow int.
    long dx = x2 - x1;
    long dy = y2 - y1;
    // The cast truncates: dx 3 and dy 3 give sqrt 18, about 4.24, so the result is 4.
    return (int) Math.sqrt(dx * dx + dy * dy);
  }

  public static int between(Character a, Character b) {
    return between(a.x, a.y, b.x, b.y);
  }

  /** The facing from a toward b: 0 down, 1 up, 2 left, 3 right. */
  public static int direction(Character a, Character b) {
    return game.client.engine.Direction.fromPoints(a.x, a.y, b.x, b.y);
  }

  /** The angle of a vector in degrees, 0 to 359, counted from the x axis toward +y. */
  public static int angle(int dx, int dy) {
    // atan2 gives -180 to 180 degrees; the cast drops the fraction toward zero.
    int degrees = (int) Math.toDegrees(Math.atan2(dy, dx));
    // Negative angles wrap around: -90, straight toward -y, becomes 270.
    return degrees < 0 ? degrees + 360 : degrees;
  }

  /**
   * Empty pieces are kept: "a,,b" gives a, "", b. separator must be non-empty, or the loop never
   * advances.
   */
  public static String[] split(String text, String separator) {
    ObjectList parts = new ObjectList();
    int start = 0;
    int at;
    while ((at = text.indexOf(separator, start)) >= 0) {
      parts.add(text.substring(start, at));
      start = at + separator.length();
    }
    // The tail after the last separator is always added, so "a," gives a and "".
    parts.add(text.substring(start));
    String[] out = new String[parts.size()];
    parts.copyInto(out);
    return out;
  }
}
