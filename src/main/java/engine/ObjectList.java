package engine;

import java.util.Vector;

/** The game's growable list; get answers null for an index outside the list. */
public class ObjectList extends Vector {
  public synchronized Object get(int index) {
    // A negative or too large index gives null instead of throwing.
    return index >= 0 && index < size() ? super.get(index) : null;
  }
}
