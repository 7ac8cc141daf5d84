/*
 * The HUD's text styles. Each one is a TextRenderer in the small size, with only the colour and
 * style set. The small and smallGold arrays each hold a single font.
 */
package game.scene;

import javax.microedition.lcdui.Font;
import render.TextRenderer;

/** The HUD's fonts. */
public class Fonts extends TextRenderer {
  public static Fonts normal = new Fonts(0xffffff, Font.STYLE_PLAIN);
  public static Fonts shadow = new Fonts(0x000000, Font.STYLE_PLAIN);
  public static Fonts gold = new Fonts(0xffc820, Font.STYLE_PLAIN);
  public static Fonts blue = new Fonts(0x60a0ff, Font.STYLE_PLAIN);
  public static Fonts red = new Fonts(0xff4040, Font.STYLE_PLAIN);
  public static Fonts purple = new Fonts(0xc060ff, Font.STYLE_PLAIN);
  public static Fonts caption = new Fonts(0xfff0c0, Font.STYLE_BOLD);
  public static Fonts[] small = { new Fonts(0xffffff, Font.STYLE_PLAIN) };
  public static Fonts[] smallGold = { new Fonts(0xffc820, Font.STYLE_PLAIN) };

  public Fonts(int color, int style) {
    // The size is fixed at Font.SIZE_SMALL, so a Fonts instance can vary only in colour and style.
    super(color, Font.SIZE_SMALL, style);
  }
}
