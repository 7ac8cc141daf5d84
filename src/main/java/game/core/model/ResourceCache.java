package game.core.model;

import engine.LookupTable;

/** Resources loaded for the battle, by name. */
public class ResourceCache {
  /**
   * Static, so the whole client shares one table keyed by name.
   */
  public static LookupTable resources = new LookupTable();
}
