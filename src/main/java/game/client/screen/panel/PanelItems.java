/*
 * Keeps the info panel's entries in one shared static list and finds them by id and kind.
 */
package game.client.screen.panel;

import engine.ObjectList;

/** The info panel's items. */
public class PanelItems {
  public static ObjectList items = new ObjectList();

  public static PanelItem find(short itemId, byte kind) {
    for (int i = 0; i < items.size(); i++) {
      PanelItem item = (PanelItem) items.get(i);
      // Both fields must match. The first match is returned, or null when there is none.
      if (item.itemId == itemId && item.kind == kind) {
        return item;
      }
    }
    return null;
  }
}
