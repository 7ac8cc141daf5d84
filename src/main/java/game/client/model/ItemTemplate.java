/*
 * An item kind's id, display name and icon image.
 */
package game.client.model;

import javax.microedition.lcdui.Image;

public class ItemTemplate {
  public short id;
  public String name = "";
  public Image icon;
}
