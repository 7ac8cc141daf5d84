package widget;

import engine.Graphics;
import render.TextRenderer;

/**
 * A one-line text field. While it is open and has the focus the phone keys type into it: printable keys add
 * their character, the clear key (-8) and backspace delete the last one. With buttons set it draws three
 * buttons at its right end: cancel, send and clear.
 */
public class TextInput {
  /** Takes the keys while its box is open. */
  public boolean focus;
  public int x;
  public int y;
  public int width = 120;
  public int height = 20;
  public boolean numeric;
  public boolean buttons = true;
  /** The input that takes the keys. */
  public TextInput inputHandler = this;
  private String text = "";
  private String placeholder = "";

  public void setPlaceholder(String prompt) {
    placeholder = prompt;
  }

  public void setFocus(boolean focus) {
    this.focus = focus;
  }

  public String getText() {
    return text;
  }

  public void setText(String value) {
    text = value;
  }

  public void clear() {
    text = "";
  }

  /** Types a key into the field; false when the key is not text. */
  public boolean type(int keyCode) {
    // Both clear codes count as handled text keys, even on an empty field, so the caller never
    // treats them as commands.
    if (keyCode == -8 || keyCode == 8) {
      if (text.length() > 0) {
        text = text.substring(0, text.length() - 1);
      }
      return true;
    }
    // Control codes and values beyond a char are refused. A numeric field takes only the digits 0
    // to 9.
    if (keyCode < 32 || keyCode > 0xffff || numeric && (keyCode < '0' || keyCode > '9')) {
      return false;
    }
    text += (char) keyCode;
    return true;
  }

  private int buttonLeft(int button) {
    // Buttons are squares of the field's height packed against its right end. With width 120 and
    // height 20, button 0 starts at x+60, 1 at x+80 and 2 at x+100.
    return x + width - (3 - button) * height;
  }

  /** The button under a point: 0 cancel, 1 send, 2 clear; -1 for none. */
  public int buttonAt(int px, int py) {
    // A point outside the field's rows hits no button, whatever its x.
    if (py < y || py >= y + height) {
      return -1;
    }
    for (int b = 0; b < 3; b++) {
      if (px >= buttonLeft(b) && px < buttonLeft(b) + height) {
        return b;
      }
    }
    return -1;
  }

  public void render(Graphics g) {
    g.setColor(0xffffff);
    g.fillRect(x, y, width, height);
    g.setColor(focus ? 0xff8000 : 0x404040);
    g.drawRect(x, y, width - 1, height - 1, false);
    // The placeholder shows in the light font only while the text is empty. The text is centred
    // vertically in the box.
    boolean empty = text.length() == 0;
    TextRenderer font = empty ? TextRenderer.light : TextRenderer.dark;
    font.drawString(g, empty ? placeholder : text, x + 3, y + (height - font.getHeight()) / 2, 0, false);
    String[] labels = { "x", ">", "C" };
    for (int b = 0; b < 3 && buttons; b++) {
      g.setColor(0x604020);
      // Each button is one pixel narrower than the height, which leaves a gap between neighbours.
      g.fillRect(buttonLeft(b), y, height - 1, height);
      TextRenderer.normal.drawString(g, labels[b], buttonLeft(b) + height / 2, y + 3, 2, false);
    }
  }
}
