/*
 * A menu entry that holds only a label, which CharacterChange copies into a name.
 */
package game.core.model;

public class MenuItem {
  public String label;

  public MenuItem(String label) {
    this.label = label;
  }
}
