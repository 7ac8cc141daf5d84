package base;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/** One message to the server: its command byte and the payload its writer fills. */
public class Message {
  public final byte command;
  private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
  private DataOutputStream writer = new DataOutputStream(bytes);

  public Message(byte command) {
    this.command = command;
  }

  public DataOutputStream writer() {
    return writer;
  }

  /**
   * Returns a copy of the bytes written so far. Cleanup empties the buffer so the same writer can
   * fill it again.
   */
  public byte[] payload() {
    return bytes.toByteArray();
  }

  /** Drops the payload once the message is sent. */
  public void cleanup() {
    bytes.reset();
  }
}
