/*
 * An NPC character: kind 2 makes it friendly, interactive and not targetable. Its getters return
 * its own id, icon, quest state, talk text and command name in place of Character's -1 and empty
 * defaults.
 */
package game.client.model;

public class NpcCharacter extends Character {
  public short npcId;
  public short spriteId;
  public int iconId;
  /**
   * -1 matches the base class's value for no quest.
   */
  public int questState = -1;
  public String talk = "";
  public String cmdName = "";
  /** The area the NPC owns, in pixels, limits included. */
  public int limxL;
  public int limxR;
  public int limyU;
  public int limyD;

  public NpcCharacter() {
    kind = 2;
  }

  public int getIDNpc() {
    return npcId;
  }

  public int getIDicon() {
    return iconId;
  }

  public int getStateQuest() {
    return questState;
  }

  public String getStrTalk() {
    return talk;
  }

  public String getCmdName() {
    return cmdName;
  }

  public int getLimxL() {
    return limxL;
  }

  public int getLimxR() {
    return limxR;
  }

  public int getLimyU() {
    return limyU;
  }

  public int getLimyD() {
    return limyD;
  }
}
