package game.client.core;

import game.scene.GameScreen;
import java.util.ArrayList;
import java.util.List;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** Test helper: a MicroEmulator device without a window, and the game started as the MIDlet starts it. */
public class TestGame extends Game {
  private static boolean deviceReady;

  /** A fresh game: the canvas, the images, the battle screen in demo mode. */
  public static TestGame start() {
    // The emulator device is built once per JVM. Later calls only reset the game state and start a
    // new game.
    if (!deviceReady) {
      final NoUiDisplayComponent display = new NoUiDisplayComponent();
      final InputMethod input = new J2SEInputMethod();
      final FontManager fonts = new J2SEFontManager();
      EmulatorContext context = new EmulatorContext() {
        private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);

        public org.microemu.DisplayComponent getDisplayComponent() {
          return display;
        }

        public InputMethod getDeviceInputMethod() {
          return input;
        }

        public DeviceDisplay getDeviceDisplay() {
          return deviceDisplay;
        }

        public FontManager getDeviceFontManager() {
          return fonts;
        }

        public java.io.InputStream getResourceAsStream(String name) {
          return TestGame.class.getResourceAsStream(name);
        }

        public boolean platformRequest(String url) {
          return false;
        }
      };
      List<String> params = new ArrayList<String>();
      // Record stores are kept in memory, so nothing persists between test runs.
      params.add("--rms");
      params.add("memory");
      new Common(context).initParams(params,
          new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
      // images load through the current MIDlet's class
      MIDletBridge.setThreadMIDletContext(new MIDletContext());
      MIDletBridge.setCurrentMIDlet(new GameMidlet());
      deviceReady = true;
    }
    // State is reset before the new canvas is made, so every test starts from the same game.
    Game.resetState();
    TestGame game = new TestGame();
    GameMidlet.start();
    return game;
  }

  /**
   * There is no frame between press and release. Use hold to keep a key down across frames.
   */
  public void press(int keyCode) {
    keyPressed(keyCode);
    keyReleased(keyCode);
  }

  public void tap(int x, int y) {
    pointerPressed(x, y);
    pointerReleased(x, y);
  }

  /** Runs frames of the loop. */
  public void frames(int count) {
    for (int i = 0; i < count; i++) {
      step();
    }
  }

  /** A key held down for the given number of frames, then let go. */
  public void hold(int keyCode, int count) {
    // Frames run while the key is down, so anything that acts on a held key gets its turns.
    keyPressed(keyCode);
    frames(count);
    keyReleased(keyCode);
  }

  /** Calls a private member of the screen. */
  public static Object call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
    // Members are always looked up on GameScreen, whatever the target's class. Pass null as the
    // target for static members.
    java.lang.reflect.Method m = GameScreen.class.getDeclaredMethod(name, types);
    m.setAccessible(true);
    try {
      return m.invoke(target, args);
    } catch (java.lang.reflect.InvocationTargetException e) {
      // The method's own exception is rethrown, so a test sees the real failure and not the
      // reflection wrapper.
      throw (Exception) e.getCause();
    }
  }

  public static Object field(Object target, String name) throws Exception {
    java.lang.reflect.Field f = GameScreen.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(target);
  }

  public static void setField(Object target, String name, Object value) throws Exception {
    java.lang.reflect.Field f = GameScreen.class.getDeclaredField(name);
    f.setAccessible(true);
    f.set(target, value);
  }

  /** Draws one frame of the current screen into a MIDP image and returns its pixels. */
  public static int[] render(javax.microedition.lcdui.Image image) {
    int w = image.getWidth();
    int h = image.getHeight();
    // The frame is drawn at the image's size, which need not be the screen's.
    Game.currentScreen.render(new engine.Graphics(image.getGraphics(), w, h));
    // Pixels are row-major with stride w, so point (x, y) sits at index y * w + x.
    int[] pixels = new int[w * h];
    image.getRGB(pixels, 0, w, 0, 0, w, h);
    return pixels;
  }

  /** Every quick slot ready and no shared attack delay, whatever an earlier test left. */
  public static void readySlots() throws Exception {
    for (int i = 0; i < game.client.model.Player.quickSlots.length; i++) {
      game.client.model.Player.quickSlots[i].setCooldown((short) 0);
    }
    // actionDelay is a static long on GameScreen, hence the null target and the boxed Long.
    setField(null, "actionDelay", Long.valueOf(0));
  }

  /** Leaves only the player on the map and stops the demo battle. */
  public static void onlyThePlayer() {
    // The player is put back after the clear, so the map still holds it.
    gameScreen.monsters.removeAllElements();
    gameScreen.monsters.add(GameScreen.player);
    GameScreen.otherPlayers.removeAllElements();
  }
}
