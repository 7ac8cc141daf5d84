package game.client.model;

/** Another player's character, and the classes and wearing sets all players share. */
public class Entity extends Character {
  public static final int WARRIOR = 0;
  public static final int ARCHER = 1;
  public static final int MAGE = 2;
  public static final int ASSASSIN = 3;
  public static final int MONK = 4;
  /** Per class, the wearing sets: hat, armour, weapon, and three ornaments (-1 none). */
  public static short[][][] wearingSets = {
      { { 1, 2, 3, -1, -1, -1 } }, { { 4, 5, 6, -1, -1, -1 } }, { { 7, 8, 9, -1, -1, -1 } },
      { { 10, 11, 12, -1, -1, -1 } }, { { 13, 14, 15, -1, -1, -1 } } };
  public static boolean autoTarget = true;
  public static String bonusText = "";
  /** Gifts waiting, gifts queued and the size of the queue. */
  public static int pending;
  public static int queued;
  public static int queueSize;
  /** The id this character has locked on to, -1 for none. */
  public short lockOn = -1;
  public int flyHeight;

  public Entity() {
    // Kind 0 marks a player for canTarget and canInteract.
    kind = 0;
  }

  public int getYfly() {
    return flyHeight;
  }

  protected int bodyColor() {
    // The class picks the colour; class values above 4 wrap around through % 5.
    return new int[] { 0x3050c0, 0x30a040, 0x8040c0, 0x404040, 0xc09030 }[characterClass % 5];
  }
}
