package game.scene;

import game.client.core.Game;
import javax.microedition.lcdui.Image;

/** The images the other screens share. */
public class ScreenAssets {
  public static Image panel;

  public static void loadImages() {
    // panel stays null until this runs.
    panel = Game.loadImage("/interface/backinfo.png");
  }
}
