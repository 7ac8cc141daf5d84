package game.client.model;

import engine.ObjectList;

/** The map parts drawn before (front) and after (back) a map object on the same tile. */
public class TileLayers {
  public ObjectList front = new ObjectList();
  public ObjectList back = new ObjectList();
}
