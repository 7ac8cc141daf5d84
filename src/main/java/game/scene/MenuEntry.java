package game.scene;

/** The data a menu command carries: a quick slot, or an NPC's quest and its dialogue state. */
public class MenuEntry {
  public int slot;
  public int npcId;
  public int iconId;
  public int questState;
  public String talkText;
  public int questIndex;
  public String title;
  public int progress;
  public int kind;
  public String message;
}
