/*
 * Gives the straight-line distance between two characters, computed by Distance.
 */
package game.core.logic;

import game.client.model.Character;

public class Geometry {
  public static int distance(Character a, Character b) {
    return Distance.between(a, b);
  }
}
