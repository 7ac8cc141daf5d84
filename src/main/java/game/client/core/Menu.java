package game.client.core;

import engine.Graphics;
import engine.ObjectList;
import game.client.model.Command;
import game.client.screen.panel.PanelItem;
import render.TextRenderer;
import widget.TextInput;

/**
 * A menu or dialog: a title text, an optional text field and a list of commands. Keys 2 and 8 move
 * the choice, 5 runs it; a tap on a row runs that row. Running a command closes the menu first.
 */
public class Menu {
  public boolean open;
  public boolean visible;
  public boolean showing;
  public boolean[] hotkeys = new boolean[4];
  public ObjectList items = new ObjectList();
  public String title;
  public int iconId = -1;
  public int index;
  public TextInput textField = new TextInput();
  private boolean withField;

  private void setOpen(boolean value) {
    // The three flags always change together.
    open = visible = showing = value;
  }

  public void open(ObjectList list, int x, int y, String text, int icon) {
    items = list;
    title = text;
    iconId = icon;
    // Each open starts at the first row and drops any text field.
    index = 0;
    withField = false;
    setOpen(true);
  }

  public void open(ObjectList list) {
    open(list, -1, -1, null, -1);
  }

  /** A prompt: the title, a text field and the Ok command; numeric prompts take digits only. */
  public void setContent(String text, Command ok, int type, boolean numeric) {
    ObjectList list = new ObjectList();
    list.add(ok);
    items = list;
    title = text;
    index = 0;
    // This does not open the menu; show or open does that. The field always starts empty and
    // focused.
    withField = true;
    textField.setText("");
    textField.numeric = numeric;
    textField.buttons = false;
    textField.setFocus(true);
  }

  public void show() {
    setOpen(true);
  }

  public void open(String text, Command ok, int type, boolean numeric) {
    setContent(text, ok, type, numeric);
    show();
  }

  public void focus() {
    textField.setFocus(true);
  }

  /** Shows an item's title and description. */
  public void show(boolean compact, PanelItem item) {
    open(new ObjectList(), -1, -1, item.title + ": " + item.description, -1);
  }

  public void close() {
    // Only a menu opened with a field gives up the field's focus.
    if (withField) {
      textField.setFocus(false);
    }
    setOpen(false);
  }

  private int rowTop(int row) {
    // Rows start 24 below the top third, 24 lower again with a field, and sit 20 apart. On a
    // 320-high screen, row 0 is at 130, or 154 with a field.
    return Game.screenHeight / 3 + 24 + (withField ? 24 : 0) + row * 20;
  }

  /** The choice moves with 2 and 8; 5 or a tap on a row runs it; # closes. */
  public void update() {
    if (Game.isKeyPressed(2) && index > 0) {
      index--;
    }
    // The index stays within the list, so an empty list leaves it at 0.
    if (Game.isKeyPressed(8) && index < items.size() - 1) {
      index++;
    }
    int chosen = -1;
    if (Game.isKeyPressed(5)) {
      chosen = index;
    }
    if (Game.justPressed[0]) {
      for (int i = 0; i < items.size(); i++) {
        // Only the height is tested, so a tap anywhere across a row counts. A tap outside every
        // row chooses nothing.
        if (Game.mouseY[0] >= rowTop(i) && Game.mouseY[0] < rowTop(i) + 20) {
          chosen = i;
        }
      }
      // Cleared here so nothing else acts on this tap in this frame.
      Game.justPressed[0] = false;
    }
    if (Game.isKeyPressed(11) || chosen >= 0 && items.size() == 0) {
      close();
      return;
    }
    if (chosen >= 0 && chosen < items.size()) {
      Command command = (Command) items.get(chosen);
      // Closed before the command runs, so a command that opens a dialog, even this one, leaves it
      // open.
      close();
      command.perform();
    }
  }

  public void render(Graphics g) {
    int top = Game.screenHeight / 3;
    // Tall enough for every row: the top of the row after the last one, plus 8.
    int height = rowTop(items.size()) - top + 8;
    g.setColor(0x1c120a);
    g.fillRect(8, top, Game.screenWidth - 16, height);
    g.setColor(0xe0c080);
    // One less in width and height, because drawRect covers one pixel more than its size. The
    // outline then fits the filled box.
    g.drawRect(8, top, Game.screenWidth - 17, height - 1, false);
    if (title != null) {
      TextRenderer.normal.drawString(g, title, Game.screenWidth / 2, top + 6, 2, false);
    }
    if (withField) {
      // The field is placed each frame from the screen size.
      textField.x = 16;
      textField.y = top + 24;
      textField.width = Game.screenWidth - 32;
      textField.render(g);
    }
    for (int i = 0; i < items.size(); i++) {
      Command c = (Command) items.get(i);
      if (i == index) {
        g.setColor(0x806020);
        g.fillRect(12, rowTop(i), Game.screenWidth - 24, 18);
      }
      TextRenderer.normal.drawString(g, c.label, Game.screenWidth / 2, rowTop(i) + 3, 2, false);
    }
  }
}
