package game.scene;

import render.TextRenderer;

/** A font under the name its callers use. */
public class FontSet extends TextRenderer {
  public FontSet(int color, int size, int style) {
    super(color, size, style);
  }
}
