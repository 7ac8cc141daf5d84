package game.scene;

import engine.ObjectList;

/** The NPC list: the NPCs in groups, each entry a Monster with its status and hint text. */
public class NpcScreen extends BaseScreen {
  /**
   * Two groups, each created up front, so neither is null.
   */
  public static ObjectList[] npcGroups = { new ObjectList(), new ObjectList() };
  private static NpcScreen instance;

  public static NpcScreen getInstance() {
    if (instance == null) {
      instance = new NpcScreen();
    }
    return instance;
  }
}
