package game.client.model;

import engine.Graphics;
import game.client.core.Game;
import javax.microedition.lcdui.Image;
import render.TextRenderer;

/**
 * A command: a label that, when chosen, hands its action code and data to its listener (the game
 * screen when none is given). As a button it has a place, a size and images.
 */
public class Command {
  public String label;
  public GameListener listener;
  public int action;
  public Object data;
  public int x;
  public int y;
  public int width = 40;
  public int height = 20;
  public int imageIndex = -1;
  public Image imgBase;
  public Image imgSelect;
  public boolean selected;

  public Command(String label, GameListener listener, int action) {
    this.label = label;
    this.listener = listener;
    this.action = action;
  }

  public Command(String label, GameListener listener, int action, Object data) {
    this(label, listener, action);
    this.data = data;
  }

  public Command(String label, int action) {
    this(label, null, action);
  }

  public void perform() {
    // With no listener of its own, the command goes to whatever Game.gameScreen is at the moment
    // it runs.
    GameListener to = listener != null ? listener : Game.gameScreen;
    to.performAction(action, data);
  }

  /**
   * Pointer 0 on the button: held, it shows the pressed image; released, the command runs and the
   * tap goes no further. True while the pointer is on the button.
   */
  public boolean takeTap() {
    // Only pointer 0 is tested.
    boolean on = Game.hitTest(x, y, width, height, 0);
    selected = on && Game.touched[0];
    if (on && Game.justPressed[0]) {
      // Clearing the press consumes it, so no later hit test in the same frame acts on the same
      // tap.
      Game.justPressed[0] = false;
      perform();
    }
    return on;
  }

  /** Places the button with its left edge at x. */
  public void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  /** Centres the button on x. */
  public void moveTo(int x, int y) {
    this.x = x - width / 2;
    this.y = y;
  }

  public void setindexImage(int index) {
    imageIndex = index;
  }

  /** Fits the width to the label. */
  public void updateLayout() {
    // The width only ever grows: it is the label plus 10 pixels of padding, but never less than
    // the current width.
    width = Math.max(width, TextRenderer.normal.measure(label) + 10);
  }

  public void setImgBase(String path) {
    imgBase = Game.loadImage(path);
  }

  public void setImgSelect(String path) {
    imgSelect = Game.loadImage(path);
  }

  public void setBounds(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  /** Draws the image, or a box with the label; a button with neither draws nothing. */
  public void render(Graphics g) {
    Image image = selected ? imgSelect : imgBase;
    // An empty label with no image for the current state draws nothing at all.
    if (image == null && label.length() == 0) {
      return;
    }
    if (image != null) {
      g.drawImage(image, x, y, 0, false);
    } else {
      g.setColor(selected ? 0x806020 : 0x402810);
      g.fillRect(x, y, width, height);
      g.setColor(0xe0c080);
      g.drawRect(x, y, width - 1, height - 1, false);
    }
    TextRenderer.normal.drawString(g, label, x + width / 2, y + (height - TextRenderer.normal.getHeight()) / 2, 2, false);
  }

  public void draw(Graphics g) {
    render(g);
  }

  /** Draws the button at a point. */
  public void render(Graphics g, int atX, int atY) {
    // This moves the button for good, so later calls to takeTap test the spot where it was last
    // drawn.
    x = atX;
    y = atY;
    render(g);
  }
}
