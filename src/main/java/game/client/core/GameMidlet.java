package game.client.core;

import game.client.model.Player;
import game.scene.GameScreen;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** Starts the battle screen in demo mode on the game canvas and runs its loop. */
public class GameMidlet extends MIDlet {
  private Game game;

  protected void startApp() {
    // startApp runs again after a pause. The canvas and the loop are created only once.
    if (game != null) {
      return;
    }
    game = new Game();
    Display.getDisplay(this).setCurrent(game);
    // The screens are built before the loop thread starts, so its first step finds gameScreen set.
    start();
    new Thread(game).start();
  }

  /** Loads the images, builds the battle screen and its player, and enters demo mode. */
  static void start() {
    GameScreen.loadImages();
    Game.gameScreen = new GameScreen();
    GameScreen.player = new Player();
    Game.gameScreen.enterDemoMode(39);
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
    // The loop ends after its current frame.
    game.stop();
  }
}
