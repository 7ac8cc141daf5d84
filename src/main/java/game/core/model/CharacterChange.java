/*
 * A queued change to one character, applied when the action queue runs it. The mode chooses the
 * change: REMOVE sets the character's removed flag, REPLACE copies the item's label into its name,
 * and any other value adds it to the game screen's monsters.
 */
package game.core.model;

import game.client.core.Game;
import game.client.model.Character;

/** A change to a character run from the action queue: remove it, rename it, or add it. */
public class CharacterChange implements ActionQueue.Entry {
  public static final int REMOVE = -1;
  public static final int REPLACE = 0;
  public static final int ATTACH = 1;
  public Character character;
  public MenuItem item;
  public int mode;

  public CharacterChange(Character character) {
    this(null, character, REMOVE);
  }

  public CharacterChange(Character character, int mode) {
    this(null, character, mode);
  }

  public CharacterChange(MenuItem item, Character character, int mode) {
    this.item = item;
    this.character = character;
    this.mode = mode;
  }

  public void run() {
    if (mode == REMOVE) {
      character.removed = true;
    } else if (mode == REPLACE) {
      // REPLACE reads item.label, and only the three-argument constructor supplies an item.
      character.name = item.label;
    } else if (!Game.gameScreen.monsters.contains(character)) {
      Game.gameScreen.monsters.add(character);
    }
  }
}
