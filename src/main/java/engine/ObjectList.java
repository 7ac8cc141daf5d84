package engine;

import java.util.Vector;

/** The game's growable list: add, get, size, indexOf, contains, clear and the rest of Vector. */
public class ObjectList extends Vector {
}
