package game.client.core;

import engine.ObjectList;
import engine.Settings;
import game.core.model.ActionQueue;
import game.scene.BaseScreen;
import game.scene.GameScreen;
import game.scene.LoadingScreen;
import game.scene.LoginScreen;
import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import util.Platform;
import util.Session;
import widget.TextInput;

/**
 * The game canvas. It holds the screen size and the key and pointer state that its events fill,
 * the open menus and dialogs, and runs the loop: update the current screen (or the dialog on top),
 * then repaint.
 */
public class Game extends Canvas implements Runnable {
  public static Game instance;
  public static GameScreen gameScreen;
  public static BaseScreen currentScreen;
  public static BaseScreen lobbyScreen;
  public static LoginScreen loginScreen = new LoginScreen();
  /**
   * These are defaults until the constructor reads the canvas size.
   */
  public static int screenWidth = 240;
  public static int screenHeight = 320;
  public static int centerX = 120;
  public static int viewWidth = 240;
  public static int viewHeight = 320;
  public static int tileSize = 16;
  public static int tick;
  public static boolean hd;
  public static boolean touchMode;
  public static boolean online;
  public static boolean compactMode;
  public static boolean autoSkill = true;
  /** True while a text input has the focus. */
  public static boolean inputEnabled;
  public static Object focus;
  public static Object modal;
  public static Object activePopup;
  public static Object currentDialog;
  public static Object dialogOwner;
  public static Object selection;
  public static Object account;
  /** The name the chat box's lines go to; null for public chat. */
  public static String chatTo;
  /** Keys 0-9, then * (10) and # (11): held down, pressed this frame, and taken by a HUD button. */
  public static boolean[] keyDown = new boolean[12];
  /**
   * keyHeld follows the physical key and keyPressed lasts one frame. keyDown, which screens read,
   * is derived from both in endFrame.
   */
  private static boolean[] keyHeld = new boolean[12];
  private static boolean[] keyPressed = new boolean[12];
  public static boolean[] keyConsumed = new boolean[12];
  /** Pointer 0: held, tap released this frame, press point and release point. */
  public static boolean[] touched = new boolean[1];
  public static boolean[] pressed = new boolean[1];
  public static boolean[] justPressed = new boolean[1];
  public static int[] mouseX = new int[1];
  public static int[] mouseY = new int[1];
  public static int[] releaseX = new int[1];
  public static int[] releaseY = new int[1];
  public static boolean[] menuFlags = new boolean[8];
  public static Menu menu = new Menu();
  public static Menu popupMenu = new Menu();
  public static Menu confirmDialog = new Menu();
  public static Menu messageBox = new Menu();
  public static Menu inputDialog = new Menu();
  public static Menu infoPanel = new Menu();
  public static Menu chat = new Menu();
  public static Menu shop = new Menu();
  public static Menu overlay = new Menu();
  public static Menu dialogState = new Menu();
  public static Session lock = new Session();
  public static ActionQueue actions = new ActionQueue();
  public static Settings config = new Settings();
  public static Controller controller = new Controller();
  private boolean running = true;

  public Game() {
    // Set before the size is read, since full-screen mode can change the canvas size.
    setFullScreenMode(true);
    instance = this;
    screenWidth = viewWidth = getWidth();
    screenHeight = viewHeight = getHeight();
    // A 240-wide canvas gives centerX 120.
    centerX = screenWidth / 2;
    touchMode = hasPointerEvents();
  }

  /** The dialog on top, which takes the input while it is open. */
  public static Menu topDialog() {
    // Checked highest first, so an open input prompt takes the keys ahead of a confirm, message,
    // info panel or menu. paint draws them in the reverse order so the same one ends up on top.
    Menu[] order = { inputDialog, confirmDialog, messageBox, infoPanel, menu };
    for (int i = 0; i < order.length; i++) {
      if (order[i].open) {
        return order[i];
      }
    }
    return null;
  }

  /** The open text input that has the focus: the prompt's, else the screen's chat box or field. */
  public static TextInput typingTarget() {
    // A prompt's field wins over the game screen's chat box, which wins over its chat field. Only
    // a field that has the focus counts.
    TextInput t = inputDialog.open ? inputDialog.textField
        : gameScreen == null ? null : gameScreen.chatBoxOpen ? gameScreen.chatBox
        : gameScreen.chatFieldOpen ? gameScreen.chatField : null;
    return t != null && t.focus ? t : null;
  }

  /** One frame: the dialog on top or else the current screen takes the input and updates. */
  public static void step() {
    tick++;
    // Worked out before the update, so the whole frame sees one value.
    inputEnabled = typingTarget() != null;
    Menu top = topDialog();
    if (top != null) {
      // Only one of them updates. While any dialog is open, the screen under it gets no input.
      top.update();
    } else if (currentScreen != null) {
      currentScreen.update();
    }
    // Called after the update, so presses the events set during the frame are seen exactly once.
    endFrame();
  }

  /**
   * Ends the frame's presses; a key tapped and let go stays down for one more frame. A key a HUD
   * button took is free again.
   */
  static void endFrame() {
    for (int k = 0; k < keyDown.length; k++) {
      keyConsumed[k] = false;
      if (keyPressed[k]) {
        keyPressed[k] = false;
      } else if (!keyHeld[k]) {
        // A key still held keeps keyDown until it is released.
        keyDown[k] = false;
      }
    }
    // A pointer release is seen for one frame only.
    justPressed[0] = false;
    pressed[0] = false;
  }

  public void run() {
    while (running) {
      long start = System.currentTimeMillis();
      try {
        step();
      } catch (Exception e) {
        e.printStackTrace();
      }
      repaint();
      serviceRepaints();
      // Aims at 66 ms per frame, about 15 frames a second. A frame that runs long still sleeps 5
      // ms.
      long left = 66 - (System.currentTimeMillis() - start);
      try {
        Thread.sleep(Math.max(left, 5));
      } catch (InterruptedException e) {
        // An interrupt ends the loop.
        return;
      }
    }
  }

  public void stop() {
    running = false;
  }

  protected void paint(Graphics g) {
    // Creating the wrapper makes it engine.Graphics.current for this frame.
    engine.Graphics gfx = new engine.Graphics(g, screenWidth, screenHeight);
    g.setClip(0, 0, screenWidth, screenHeight);
    if (currentScreen != null) {
      currentScreen.render(gfx);
    }
    // Drawn after the screen, lowest first, each from screen coordinates with no clip.
    Menu[] order = { menu, infoPanel, messageBox, confirmDialog, inputDialog };
    for (int i = 0; i < order.length; i++) {
      if (order[i].open) {
        applyTransform(gfx);
        order[i].render(gfx);
      }
    }
  }

  /** Keys: the digits, * and #; the arrows and fire stand for 2, 4, 6, 8 and 5. */
  private int keyIndex(int keyCode) {
    if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
      // KEY_NUM0 to KEY_NUM9 are consecutive codes, so the digit is the offset.
      return keyCode - KEY_NUM0;
    }
    if (keyCode == KEY_STAR) {
      return 10;
    }
    if (keyCode == KEY_POUND) {
      return 11;
    }
    int action = 0;
    try {
      // getGameAction throws for a code that is no key. Such a code maps to no index.
      action = getGameAction(keyCode);
    } catch (IllegalArgumentException e) {
      return -1;
    }
    switch (action) {
      case UP:
        return 2;
      case LEFT:
        return 4;
      case RIGHT:
        return 6;
      case DOWN:
        return 8;
      case FIRE:
        return 5;
      default:
        return -1;
    }
  }

  protected void keyPressed(int keyCode) {
    // a key 1-9 that a hotkey bar of the current screen takes goes no further
    if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9 && currentScreen != null
        && currentScreen.isHotkeyDown(keyCode - KEY_NUM0)) {
      return;
    }
    TextInput typing = typingTarget();
    // A key the text input uses goes no further.
    if (typing != null && typing.type(keyCode)) {
      return;
    }
    // Codes -6 and -7 go to the screen's softKey, true for -6, and never reach keyDown.
    if (keyCode == -6 || keyCode == -7) {
      if (currentScreen != null) {
        currentScreen.softKey(keyCode == -6);
      }
      return;
    }
    int k = keyIndex(keyCode);
    if (k >= 0) {
      // Any mapped key switches to keypad numbering. A pointer press sets it back unless in demo
      // mode.
      Platform.keypadMode = Settings.altSkillLayout = true;
      keyDown[k] = true;
      keyHeld[k] = true;
      keyPressed[k] = true;
    }
  }

  protected void keyRepeated(int keyCode) {
    int k = keyIndex(keyCode);
    // A repeat only keeps keyDown set, never keyPressed, and is ignored while typing.
    if (k >= 0 && typingTarget() == null) {
      keyDown[k] = true;
    }
  }

  protected void keyReleased(int keyCode) {
    int k = keyIndex(keyCode);
    if (k >= 0) {
      // keyDown is left for endFrame, so a quick tap is still seen for a frame.
      keyHeld[k] = false;
    }
  }

  /** A tap numbers the quick slots 4-8, except in the demo, whose HUD numbers them as the keys do. */
  protected void pointerPressed(int x, int y) {
    Platform.keypadMode = Settings.altSkillLayout = Settings.demo;
    touched[0] = true;
    // Press and release points start equal. A drag moves only the release point.
    mouseX[0] = releaseX[0] = x;
    mouseY[0] = releaseY[0] = y;
  }

  protected void pointerDragged(int x, int y) {
    releaseX[0] = x;
    releaseY[0] = y;
  }

  protected void pointerReleased(int x, int y) {
    touched[0] = false;
    releaseX[0] = x;
    releaseY[0] = y;
    // Both stay set until endFrame clears them.
    pressed[0] = true;
    justPressed[0] = true;
  }

  /** A key pressed this frame that no HUD button has taken. */
  public static boolean isKeyPressed(int key) {
    // key is an index from 0 to 11, not a key code.
    return keyPressed[key] && !keyConsumed[key];
  }

  /** True when pointer i was pressed inside the box and is down or was let go this frame. */
  public static boolean hitTest(int x, int y, int w, int h, int i) {
    // Tests the press point, not the release point, so a drag that leaves the box still counts.
    return (touched[i] || pressed[i]) && mouseX[i] >= x && mouseX[i] < x + w && mouseY[i] >= y && mouseY[i] < y + h;
  }

  /** Pointer 0 is not held down. */
  public static boolean isPointerReady() {
    return !touched[0];
  }

  /** Which button of the open text box was tapped: 0 cancel, 1 send, 2 clear, -1 none. */
  public static int dialogChoice() {
    TextInput typing = typingTarget();
    return typing == null ? -1 : typing.buttonAt(mouseX[0], mouseY[0]);
  }

  public static void clearKeys() {
    for (int k = 0; k < keyDown.length; k++) {
      // All four arrays are cleared, so not even a key still held survives.
      keyDown[k] = keyHeld[k] = keyPressed[k] = keyConsumed[k] = false;
    }
  }

  public static void clearTouch() {
    touched[0] = pressed[0] = justPressed[0] = false;
  }

  /** Clears the input and closes every dialog and menu. */
  public static void resetState() {
    clearKeys();
    clearTouch();
    closeMenus();
    // closeMenus leaves the main menu open, so it is closed here as well.
    closeMenu();
    closePopup();
  }

  public static Image loadImage(String path) {
    try {
      // Gives null for a missing image. The engine's draw helpers skip null images.
      return Image.createImage(path);
    } catch (IOException e) {
      System.out.println("no image " + path + " " + e);
      return null;
    }
  }

  /** Back to screen coordinates with no clip. */
  public static void applyTransform(engine.Graphics g) {
    // Translating by minus the current offset returns to 0, 0.
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    resetClip(g);
  }

  public static void resetClip(engine.Graphics g) {
    g.setClip(-g.getTranslateX(), -g.getTranslateY(), screenWidth, screenHeight);
  }

  /** The bar behind the HUD buttons. */
  public static void drawBackground(engine.Graphics g) {
    applyTransform(g);
    g.setColor(0x2a1a0c);
    // Drawn in screen coordinates along the bottom edge, bottomBarHeight tall.
    g.fillRect(0, screenHeight - BaseScreen.bottomBarHeight, screenWidth, BaseScreen.bottomBarHeight);
  }

  public static void startLoading() {
    LoadingScreen.getInstance().show();
  }

  public static void closeMenu() {
    menu.close();
  }

  /** Closes the side menus and the popup menu. */
  public static void closeMenus() {
    for (int i = 0; i < menuFlags.length; i++) {
      menuFlags[i] = false;
    }
    popupMenu.close();
  }

  /** Closes the prompts and dialogs. */
  public static void closePopup() {
    inputDialog.close();
    confirmDialog.close();
    messageBox.close();
    infoPanel.close();
    currentDialog = null;
  }

  public static void showMessage(String text) {
    // With no commands, key 5 or # closes it.
    messageBox.open(new ObjectList(), -1, -1, text, -1);
  }

  public static void showMessage(String text, byte style) {
    showMessage(text);
  }

  /** Yes runs the command; No closes the prompt. */
  public static void showConfirm(String text, game.client.model.Command yes) {
    // Only the yes command is listed. # closes the prompt without running it.
    ObjectList items = new ObjectList();
    items.add(yes);
    confirmDialog.open(items, -1, -1, text, -1);
  }

  public static void showNpcDialog(String text, game.client.model.Command next, int iconId) {
    ObjectList items = new ObjectList();
    items.add(next);
    messageBox.open(items, -1, -1, text, iconId);
  }

  /** Opens the screen's chat box as action 3 does, addressed to a name, holding the text. */
  public static void openChat(String name, String text, boolean focusIt) {
    // Action 3 runs first, and the name, text and focus are set after it.
    gameScreen.performAction(3, null);
    chatTo = name;
    gameScreen.chatBox.setPlaceholder(name);
    gameScreen.chatBox.setText(text);
    gameScreen.chatBox.setFocus(focusIt);
  }
}
