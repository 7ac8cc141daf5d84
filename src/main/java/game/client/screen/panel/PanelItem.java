/*
 * Holds one info-panel entry, which is identified by its item id and kind together.
 */
package game.client.screen.panel;

public class PanelItem {
  public short itemId;
  public int kind;
  public String title = "";
  public String description = "";
}
