package game.core.model;

import engine.ObjectMap;

/** Resources loaded for the battle, by name. */
public class ResourceCache {
  public static ObjectMap table = new ObjectMap();
}
