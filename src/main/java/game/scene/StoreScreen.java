package game.scene;

import engine.ObjectMap;

/** The store: its items and their icons. */
public class StoreScreen extends BaseScreen {
  public static ObjectMap itemTable = new ObjectMap();
  public static ObjectMap iconTable = new ObjectMap();
  public static int page;

  public static void reset() {
    page = 0;
  }
}
