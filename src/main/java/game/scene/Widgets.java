package game.scene;

import engine.Graphics;
import game.client.core.Game;

/** Small HUD widgets: the hotkey bars and the text helpers. */
public class Widgets {
  /** A bar of hotkeys: while enabled, keys 1 to 9 choose its entries. */
  public static class HotkeyBar {
    public boolean enabled;
    public int selected = -1;

    /** Takes keys 1 to 9 and remembers the last one. */
    public boolean handleKey(int key) {
      // Keys outside 1 to 9 are left to other handlers.
      if (key < 1 || key > 9) {
        return false;
      }
      // Stored as the key itself, 1 to 9, not as an index from 0.
      selected = key;
      return true;
    }
  }

  public static class TextRenderer {
    /** Text in the name font. */
    public static class NameRenderer {
      public static int getWidth(String text) {
        return render.TextRenderer.normal.measure(text);
      }

      public static void drawString(Graphics g, String text, int x, int y, int anchor, boolean scaled) {
        render.TextRenderer.normal.drawString(g, text, x, y, anchor, scaled);
      }
    }

    /** A line shown at the top of the screen for a number of ticks. */
    public static class Ticker {
      public static String text;
      public static int until;

      public static void show(String line, int ticks) {
        text = line;
        // An absolute end tick: 30 ticks shown at tick 100 lasts until tick 130.
        until = Game.tick + ticks;
      }
    }
  }
}
