package engine;

/** The client's switches and its clock. */
public class Settings {
  /** The slots come numbered 0-4, so handleNpcAction takes 4 off its own; set with Platform.keypadMode. */
  public static boolean altSkillLayout = true;
  public static boolean autoFocus = true;
  public static boolean compactHud;
  public static boolean compactMode;
  public static boolean demo;
  public static boolean hideHud;
  public static boolean numberedSlots;
  public static boolean showGrid;
  public static boolean smallScreen;
  public static boolean strictMode;
  public static boolean useSmallFont;
  public static boolean verbose;
  /** Option switches; flag 0 allows auto targeting. */
  public boolean[] flags = { true, false, false, false };
  /** Server host and port, from the system properties game.host and game.port. */
  public static String host = "localhost";
  public static int port = 19129;

  static {
    // This runs when the class is first used, so host and port already hold the system properties
    // before any read.
    refresh();
  }

  public static long currentTime() {
    return System.currentTimeMillis();
  }

  /** Settings are read from the system properties at start; a refresh re-reads the server address. */
  public static void refresh() {
    String h = System.getProperty("game.host");
    String p = System.getProperty("game.port");
    host = h != null ? h : host;
    // A game.port value that is not a number throws NumberFormatException, also during class
    // initialization.
    port = p != null ? Integer.parseInt(p) : port;
  }

  public static void trace() {
    if (verbose) {
      // Prints the caller's stack, and only when verbose is on.
      new Throwable().printStackTrace();
    }
  }
}
