package util;

import game.client.model.Player;

/** The player's session: who is signed in and whether input is locked. */
public class Session {
  public static boolean locked;
  public static Object user;

  public static Object currentUser() {
    return user;
  }

  /** Offline play sends nothing to the server. */
  public static boolean isOffline() {
    // Offline state is kept on the player model. Set it there, not here.
    return Player.offlineMode;
  }
}
