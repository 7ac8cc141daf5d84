package game.core.model;

/** A sprite from the effect sprites, drawn at its point on layer 0 or 1. */
public class SpriteMark {
  public int frame;
  public int layer;
  public int x;
  public int y;
}
