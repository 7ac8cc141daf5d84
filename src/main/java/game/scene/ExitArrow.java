package game.scene;

/** An arrow at the map's edge pointing to the next region, with its label. */
public class ExitArrow {
  /** The image transform for each arrow direction. */
  public static int[] frameTable = { 0, 3, 5, 6 };
  public int x;
  public int y;
  public int frame;
  public int sizeX;
  public int sizeY;
  /**
   * Empty rather than null, so a label can be drawn without a check.
   */
  public String text = "";
  public int textX;
  public int textY;
  public int textAlign;
}
