/*
 * A monster character: its constructors set kind 1, so a killing blow sets stance 1 rather than 3
 * and auto targeting may pick it. The id constructor also keeps the template id.
 */
package game.client.model;

public class Monster extends Character {
  public int attackPower;
  public int armor;
  public int attackRange;
  public int expReward;
  public short homeX;
  public short homeY;
  public short originX;
  public short originY;
  public boolean canRevive = true;
  /** NPC group entries use these for their quest status and hint text. */
  public int status;
  public String text = "";
  public short templateId;

  public Monster() {
    kind = 1;
  }

  public Monster(int templateId) {
    this();
    this.templateId = (short) templateId;
  }

  public void setCanrevives(boolean revives) {
    canRevive = revives;
  }

  /**
   * Replaces the level-based power, so each attack hits for attackPower plus five per skill.
   */
  protected int power() {
    return attackPower;
  }
}
