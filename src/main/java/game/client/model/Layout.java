package game.client.model;

/**
 * Holds only a static value; no instance is used.
 */
public class Layout {
  /** Which image set the versus screen uses. */
  public static byte vsImage;
}
