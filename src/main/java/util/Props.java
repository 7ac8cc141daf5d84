package util;

/** The MIDlet's properties, read from the system properties. */
public class Props {
  public static String get(String key) {
    // Null when the key is not set, so callers must handle that.
    return System.getProperty(key);
  }
}
