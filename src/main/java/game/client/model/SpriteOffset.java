package game.client.model;

/** A map sprite's drawing offset. */
public class SpriteOffset {
  /**
   * Only a horizontal offset is kept.
   */
  public short offsetX;
}
