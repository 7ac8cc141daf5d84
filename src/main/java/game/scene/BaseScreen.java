package game.scene;

import engine.Graphics;
import game.client.core.Game;
import game.client.core.Menu;
import game.client.model.Command;
import game.client.model.GameListener;
import render.TextRenderer;

/** A screen: its camera, its soft-key commands, and the loop's update and render. */
public abstract class BaseScreen implements GameListener {
  public static int fontHeight = 14;
  public static int bottomBarHeight = 34;
  /** The camera's top-left world pixel, the point it eases to, and its limits and steps. */
  public static int cameraX;
  public static int cameraY;
  public static int targetX;
  public static int targetY;
  public static int maxCameraX;
  public static int maxCameraY;
  public static int stepX;
  public static int stepY;
  public static int fractionX;
  public static int fractionY;
  /** The HUD button chosen last (4 to 8, or 0 to 4 in demo mode), and the one drawn pressed. */
  public static int menuChoice = -1;
  public int selectedButton = -1;
  public Command focusedButton;
  public Command leftCommand;
  public Command rightCommand;
  public Command centerCommand;
  public Menu popup;
  public boolean visible;

  /**
   * Empty hooks for subclasses to fill in.
   */
  public void update() {
  }

  public void setupComponents() {
  }

  public boolean isBattleMode() {
    return false;
  }

  /** The soft keys run the left or right command. */
  public void softKey(boolean left) {
    // A missing command makes the key do nothing.
    Command command = left ? leftCommand : rightCommand;
    if (command != null) {
      command.perform();
    }
  }

  /** Keys 1 to 9 with no hotkey bar to take them are not hotkeys. */
  public boolean isHotkeyDown(int key) {
    return false;
  }

  public void show() {
    // Hides the previous screen, then takes both the current screen and the focus.
    if (Game.currentScreen != null) {
      Game.currentScreen.visible = false;
    }
    visible = true;
    Game.currentScreen = this;
    Game.focus = this;
  }

  public void resetScreen() {
    selectedButton = -1;
    // menuChoice is static, so this clears it for every screen.
    menuChoice = -1;
    popup = null;
  }

  public void refreshScreen() {
    setupComponents();
  }

  public void resetInput() {
    // Drops both key state and touch state.
    Game.clearKeys();
    Game.clearTouch();
  }

  /** Draws the soft-key labels and the ticker line. */
  public void render(Graphics g) {
    Game.applyTransform(g);
    // The labels sit one text line plus 2 px above the bottom bar.
    int y = Game.screenHeight - bottomBarHeight - TextRenderer.normal.getHeight() - 2;
    if (leftCommand != null) {
      TextRenderer.normal.drawString(g, leftCommand.label, 2, y, 0, false);
    }
    if (rightCommand != null) {
      // Anchor 1 right-aligns the label 2 px from the right edge.
      TextRenderer.normal.drawString(g, rightCommand.label, Game.screenWidth - 2, y, 1, false);
    }
    // The ticker shows only while the tick is before its end tick.
    if (Widgets.TextRenderer.Ticker.text != null && Game.tick < Widgets.TextRenderer.Ticker.until) {
      // Centred horizontally with its top at y 40.
      TextRenderer.highlight.drawString(g, Widgets.TextRenderer.Ticker.text, Game.screenWidth / 2, 40, 2, false);
    }
  }

  public void performAction(int actionCode, Object actionData) {
  }

  public void onCommand(Graphics g, int commandId, int paramX, int paramY, Object commandData) {
  }
}
