/*
 * Potion stat codes: 0 restores hp, 1 restores mp.
 */
package game.client.model;

public class StatKind {
  public static final byte HP = 0;
  public static final byte MP = 1;
}
