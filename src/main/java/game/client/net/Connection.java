package game.client.net;

import base.Message;
import engine.Settings;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * The socket to the server, opened on the first send to the host and port that Settings names.
 * Each message goes out as its command byte, a two-byte payload length and the payload.
 */
public class Connection {
  private Socket socket;
  private DataOutputStream out;

  public synchronized void send(Message message) throws IOException {
    // Opens on first use; after close() the next send connects again.
    if (socket == null) {
      socket = new Socket(Settings.host, Settings.port);
      out = new DataOutputStream(socket.getOutputStream());
    }
    byte[] payload = message.payload();
    out.writeByte(message.command);
    // writeShort keeps only the low 16 bits, so the length field holds 0 to 65535.
    out.writeShort(payload.length);
    out.write(payload);
    out.flush();
  }

  public synchronized void close() {
    try {
      if (socket != null) {
        socket.close();
      }
    } catch (IOException e) {
    }
    // Cleared even if closing failed, so the next send opens a fresh socket.
    socket = null;
  }
}
