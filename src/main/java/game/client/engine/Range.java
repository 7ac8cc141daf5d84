/*
 * Tests whether two points, or two characters' positions, lie within a range of each other by
 * Distance.between, counting the bound itself as inside.
 */
package game.client.engine;

import game.client.model.Character;
import game.core.logic.Distance;

public class Range {
  public static boolean within(int x1, int y1, int x2, int y2, int range) {
    return Distance.between(x1, y1, x2, y2) <= range;
  }

  public static boolean contains(Character from, Character to, int range) {
    return within(from.x, from.y, to.x, to.y, range);
  }
}
