package game.scene;

import engine.LookupTable;

/** The store: its items and their icons. */
public class StoreScreen extends BaseScreen {
  public static LookupTable itemTable = new LookupTable();
  public static LookupTable iconTable = new LookupTable();
  public static int page;

  public static void reset() {
    // Only the page resets; both tables keep their entries.
    page = 0;
  }
}
