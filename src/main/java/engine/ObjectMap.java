package engine;

import java.util.Hashtable;

/** A string-keyed map of objects. */
public class ObjectMap {
  public Hashtable map = new Hashtable();

  public Object get(String key) {
    return map.get(key);
  }

  public void put(String key, Object value) {
    map.put(key, value);
  }
}
