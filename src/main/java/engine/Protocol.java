/*
 * Holds the protocol version byte, which is 1 unless reassigned.
 */
package engine;

public class Protocol {
  public static byte version = 1;
}
