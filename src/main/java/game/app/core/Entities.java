package game.app.core;

import engine.ObjectList;

/** The session's two entity lists: the characters seen and the objects seen. */
public class Entities {
  /**
   * Both are static and created empty when the class loads.
   */
  public static ObjectList primary = new ObjectList();
  public static ObjectList secondary = new ObjectList();
}
