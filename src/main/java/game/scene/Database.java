/*
 * Holds the item templates and the world map in static fields that every screen shares.
 */
package game.scene;

import engine.ObjectList;
import game.client.model.ItemTemplate;
import game.client.model.WorldMap;

/** The item templates and the world map. */
public class Database {
  public static ObjectList items = new ObjectList();
  public static WorldMap worldMap = new WorldMap();

  public static ItemTemplate find(short id) {
    for (int i = 0; i < items.size(); i++) {
      ItemTemplate item = (ItemTemplate) items.get(i);
      // Searches the list in order and returns the first template with this id, or null when there
      // is none.
      if (item.id == id) {
        return item;
      }
    }
    return null;
  }
}
