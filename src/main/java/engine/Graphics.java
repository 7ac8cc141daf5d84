/*
 * Wraps a MIDP Graphics together with the size of the surface it paints, and keeps the newest
 * wrapper in current so static helpers such as resetClip can reach it. Drawing methods pass the
 * game's anchor codes through anchor, where 0 means top-left and 3 means centre, then forward to
 * the MIDP calls.
 */
package engine;

import javax.microedition.lcdui.Image;

/** The game's drawing surface: draws through a MIDP Graphics. */
public class Graphics {
  public static final int HCENTER = javax.microedition.lcdui.Graphics.HCENTER;
  public static final int VCENTER = javax.microedition.lcdui.Graphics.VCENTER;
  public static final int LEFT = javax.microedition.lcdui.Graphics.LEFT;
  public static final int RIGHT = javax.microedition.lcdui.Graphics.RIGHT;
  public static final int TOP = javax.microedition.lcdui.Graphics.TOP;
  public static final int BOTTOM = javax.microedition.lcdui.Graphics.BOTTOM;
  /** The status frame is placed by its top-left corner. */
  public static final int anchorRight = 0;
  public static final int anchorBottom = 0;
  public static int zoom = 1;
  public static int originX;
  public static int originY;
  public static byte renderMode = 1;
  /** The surface being drawn this frame. */
  public static Graphics current;

  public final javax.microedition.lcdui.Graphics g;
  private final int width;
  private final int height;

  public Graphics(javax.microedition.lcdui.Graphics g, int width, int height) {
    this.g = g;
    this.width = width;
    this.height = height;
    // Each new wrapper replaces current, so resetClip acts on the surface made last.
    current = this;
  }

  public static int imageWidth(Image image) {
    // A null image measures 0 by 0.
    return image == null ? 0 : image.getWidth();
  }

  public static int imageHeight(Image image) {
    return image == null ? 0 : image.getHeight();
  }

  /** Clears the clip of the surface being drawn. */
  public static void resetClip() {
    if (current != null) {
      // The clip is given in translated coordinates: after translate(10, 20) it starts at (-10,
      // -20), the surface's corner, and spans the full width and height.
      current.g.setClip(-current.g.getTranslateX(), -current.g.getTranslateY(), current.width, current.height);
    }
  }

  /** MIDP anchors; 0 stands for the top-left corner and 3 for the centre. */
  private static int anchor(int anchor) {
    if (anchor == 0) {
      return TOP | LEFT;
    }
    if (anchor == 3) {
      return HCENTER | VCENTER;
    }
    // A code with no vertical part gains TOP, and one with no horizontal part gains LEFT, so
    // HCENTER alone becomes HCENTER | TOP.
    if ((anchor & (TOP | BOTTOM | VCENTER)) == 0) {
      anchor |= TOP;
    }
    if ((anchor & (LEFT | RIGHT | HCENTER)) == 0) {
      anchor |= LEFT;
    }
    return anchor;
  }

  public void setColor(int color) {
    // Keeps only the RGB bytes: 0xFF336699 sets 0x336699.
    g.setColor(color & 0xFFFFFF);
  }

  public void fillRect(int x, int y, int w, int h) {
    g.fillRect(x, y, w, h);
  }

  public void fillRect(int x, int y, int w, int h, boolean scaled) {
    g.fillRect(x, y, w, h);
  }

  public void drawRect(int x, int y, int w, int h, boolean scaled) {
    g.drawRect(x, y, w, h);
  }

  /** Darkens a box by covering every other pixel row. */
  public void shadeRect(int x, int y, int w, int h, boolean scaled) {
    // The colour stays black afterwards, so callers must set their own before drawing again.
    g.setColor(0);
    // Only every second row is drawn: with h 5, rows y, y+2 and y+4 are darkened and the rows
    // between show through.
    for (int row = y; row < y + h; row += 2) {
      g.drawLine(x, row, x + w - 1, row);
    }
  }

  public void drawImage(Image image, int x, int y, int anchor, boolean scaled) {
    if (image != null) {
      g.drawImage(image, x, y, anchor(anchor));
    }
  }

  public void drawRegion(Image image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor,
      boolean scaled) {
    if (image == null || w <= 0 || h <= 0) {
      return;
    }
    // Trims the region to the image: sx 30 and w 20 on a 40-wide image gives w 10, and a region
    // starting past the edge draws nothing.
    w = Math.min(w, image.getWidth() - sx);
    h = Math.min(h, image.getHeight() - sy);
    if (w > 0 && h > 0) {
      g.drawRegion(image, sx, sy, w, h, transform, x, y, anchor(anchor));
    }
  }

  public void translate(int x, int y) {
    g.translate(x, y);
  }

  public int getTranslateX() {
    return g.getTranslateX();
  }

  public int getTranslateY() {
    return g.getTranslateY();
  }

  public void setClip(int x, int y, int w, int h) {
    g.setClip(x, y, w, h);
  }

  public void drawString(String text, int x, int y, int anchor) {
    g.drawString(text, x, y, anchor(anchor));
  }
}
