/*
 * Turns the offset between two points, or between two characters, into a facing taken from the
 * larger axis.
 */
package game.client.engine;

import game.client.model.Character;

/** Facings: 0 down, 1 up, 2 left, 3 right. */
public class Direction {
  public static byte fromPoints(int x1, int y1, int x2, int y2) {
    int dx = x2 - x1;
    int dy = y2 - y1;
    // Ties go vertical: from (0,0) to (3,-3) gives 1, up.
    if (Math.abs(dx) > Math.abs(dy)) {
      return (byte) (dx < 0 ? 2 : 3);
    }
    return (byte) (dy < 0 ? 1 : 0);
  }

  public static byte toward(Character from, Character to) {
    return fromPoints(from.x, from.y, to.x, to.y);
  }
}
