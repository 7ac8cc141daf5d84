package game.client.model;

import engine.Graphics;
import javax.microedition.lcdui.Image;
import render.TextRenderer;

/** A line of speech over a character, shown for a number of ticks. */
public class SpeechBubble {
  public static Image popupImage;
  public String text;
  public int ticks;
  public int style;
  public int x;
  public int y;

  public SpeechBubble(int ticks, String text, int style) {
    this.ticks = ticks;
    this.text = text;
    this.style = style;
  }

  public void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  /** Counts down one tick; false once the bubble is gone. */
  public boolean update() {
    // Character.update drops the bubble on the tick this returns false.
    return --ticks > 0;
  }

  public void draw(Graphics g) {
    int w = TextRenderer.normal.measure(text) + 8;
    int h = TextRenderer.normal.getHeight() + 4;
    g.setColor(0xffffff);
    // The box is centred on x and sits 16 pixels above y, which Character sets to the top of the
    // head.
    g.fillRect(x - w / 2, y - h - 16, w, h);
    g.setColor(0);
    g.drawRect(x - w / 2, y - h - 16, w, h, false);
    TextRenderer.dark.drawString(g, text, x, y - h - 14, 2, false);
  }
}
