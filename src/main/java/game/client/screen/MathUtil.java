/*
 * A screen-side alias for the straight-line pixel distance between two points, which Distance
 * computes.
 */
package game.client.screen;

import game.core.logic.Distance;

public class MathUtil {
  public static int distance(int x1, int y1, int x2, int y2) {
    return Distance.between(x1, y1, x2, y2);
  }
}
