package game.core.model;

/** A sound marker drawn as a small sprite at its point, on layer 0 or 1. */
public class Sound {
  public int frame;
  public int layer;
  public int x;
  public int y;
}
