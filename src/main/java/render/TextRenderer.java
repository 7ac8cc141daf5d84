/*
 * Draws text in one MIDP font and colour. The shared static instances cover the common colours.
 * The font is looked up from its size and style each time it is needed instead of being stored.
 * Anchor 1 right-aligns the text, 2 centres it, and any other value left-aligns it. The y value is
 * always the top of the text. The static draw method puts a one-pixel shadow under white text.
 */
package render;

import engine.Graphics;
import javax.microedition.lcdui.Font;

/**
 * A font: a MIDP font and a colour. Anchors: 0 left, 1 right, 2 centre, measured from the top of
 * the text.
 */
public class TextRenderer {
  public static TextRenderer normal = new TextRenderer(0xffffff, Font.SIZE_SMALL, Font.STYLE_PLAIN);
  public static TextRenderer shadow = new TextRenderer(0x000000, Font.SIZE_SMALL, Font.STYLE_PLAIN);
  public static TextRenderer dark = new TextRenderer(0x202020, Font.SIZE_SMALL, Font.STYLE_PLAIN);
  public static TextRenderer light = new TextRenderer(0xc8c8c8, Font.SIZE_SMALL, Font.STYLE_PLAIN);
  public static TextRenderer highlight = new TextRenderer(0xffff60, Font.SIZE_SMALL, Font.STYLE_BOLD);
  public static TextRenderer gold = new TextRenderer(0xffc820, Font.SIZE_SMALL, Font.STYLE_PLAIN);
  public static TextRenderer blue = new TextRenderer(0x60a0ff, Font.SIZE_SMALL, Font.STYLE_PLAIN);
  public static TextRenderer red = new TextRenderer(0xff4040, Font.SIZE_SMALL, Font.STYLE_PLAIN);
  public static TextRenderer outline = new TextRenderer(0x301800, Font.SIZE_SMALL, Font.STYLE_BOLD);
  public static TextRenderer title = new TextRenderer(0xfff0c0, Font.SIZE_SMALL, Font.STYLE_BOLD);

  public final int color;
  private final int size;
  private final int style;

  public TextRenderer(int color, int size, int style) {
    this.color = color;
    this.size = size;
    this.style = style;
  }

  /**
   * Font.getFont is called on every measure and draw, with the system face and the stored style
   * and size.
   */
  private Font font() {
    return Font.getFont(Font.FACE_SYSTEM, style, size);
  }

  public int getHeight() {
    return font().getHeight();
  }

  public int measure(String text) {
    return font().stringWidth(text);
  }

  public void drawString(Graphics g, String text, int x, int y, int anchor, boolean scaled) {
    // Null text draws nothing and does not change the font or colour.
    if (text == null) {
      return;
    }
    // The font is set on the wrapped MIDP graphics object, g.g, before the colour and the text go
    // through the wrapper.
    g.g.setFont(font());
    g.setColor(color);
    // Anchor 1 maps to RIGHT and 2 to HCENTER. Every other value, 0 included, maps to LEFT.
    int h = anchor == 1 ? Graphics.RIGHT : anchor == 2 ? Graphics.HCENTER : Graphics.LEFT;
    g.drawString(text, x, y, h | Graphics.TOP);
  }

  public void draw(Graphics g, String text, int x, int y, int anchor, boolean scaled) {
    drawString(g, text, x, y, anchor, scaled);
  }

  /** Draws in the normal font with a shadow. */
  public static void draw(Graphics g, String text, int x, int y) {
    // The shadow is drawn first, one pixel right and down, so the white text is drawn over it.
    shadow.drawString(g, text, x + 1, y + 1, 0, false);
    normal.drawString(g, text, x, y, 0, false);
  }
}
