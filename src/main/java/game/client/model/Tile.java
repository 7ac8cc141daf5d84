package game.client.model;

/** A map sprite's drawing offset. */
public class Tile {
  public short offsetX;
}
