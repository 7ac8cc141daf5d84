/*
 * Wraps a Hashtable by string key; a missing key reads null, and a null key or value throws.
 */
package engine;

import java.util.Hashtable;

/** A string-keyed table. */
public class LookupTable {
  public Hashtable table = new Hashtable();

  public Object get(String key) {
    return table.get(key);
  }

  public void put(String key, Object value) {
    table.put(key, value);
  }
}
