package game.client.model;

/** A stack of one item in the bag. */
public class Item {
  public short id;
  /**
   * The potion slot is usable only while count is above 0.
   */
  public int count;

  public Item(short id, int count) {
    this.id = id;
    this.count = count;
  }
}
