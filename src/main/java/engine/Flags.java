/*
 * Holds two global switches, enabled and petIcons, both initially false.
 */
package engine;

public class Flags {
  public static boolean enabled;
  public static boolean petIcons;
}
