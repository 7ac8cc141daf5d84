/*
 * Combat helpers that pass distances to Distance and random picks to GameUtil.
 */
package game.core.logic;

import game.client.model.Character;

public class CombatUtil {
  public static int distance(Character a, Character b) {
    return Distance.between(a, b);
  }

  public static int pointDistance(int x1, int y1, int x2, int y2) {
    return Distance.between(x1, y1, x2, y2);
  }

  public static boolean inRange(Character a, Character b, int range) {
    return Distance.between(a, b) <= range;
  }

  /** A random index in 0 .. max. */
  public static int randomIndex(int max) {
    // Adds one so that max itself can come up: randomIndex(3) returns 0 to 3.
    return game.client.screen.GameUtil.random(max + 1);
  }
}
