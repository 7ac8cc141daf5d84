package game.client.model;

/** An object that lives for a while (setTimelive) and is then removed. */
public class TimedEntity extends Character {
  public short templateId;

  /**
   * A fixed body colour, written as 0xRRGGBB.
   */
  protected int bodyColor() {
    return 0xd0c040;
  }
}
