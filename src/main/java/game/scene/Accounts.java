package game.scene;

/** The accounts saved on the phone. */
public class Accounts {
  /**
   * One empty slot in each array; current indexes both together.
   */
  public static String[] usernames = { "" };
  public static String[] passwords = { "" };
  public static int current;
}
