/*
 * Stands in for the game server: the constructor opens a loopback socket on a free port and points
 * the client's host and port at it, next() reads one framed message and silent() checks that none
 * comes. Whichever of next() or silent() runs first accepts the client's connection, and later
 * calls reuse it.
 */
package game.client.core;

import engine.Settings;
import game.client.net.Network;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** Test helper: a socket on this machine that the client's messages go to. */
public class TestServer {
  private final ServerSocket server;
  private Socket client;
  private DataInputStream in;

  public TestServer() throws IOException {
    // Port 0 makes the system pick a free port, which is read back below for the client; only the
    // loopback interface listens.
    server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    // Accepting and reading give up after 3 s, so a call that expects a message fails instead of
    // hanging.
    server.setSoTimeout(3000);
    Settings.host = InetAddress.getLoopbackAddress().getHostAddress();
    Settings.port = server.getLocalPort();
    Network.getInstance().disconnect();
  }

  /** The next message: its command byte, then its payload. */
  public byte[] next() throws IOException {
    if (client == null) {
      client = server.accept();
      client.setSoTimeout(3000);
      in = new DataInputStream(client.getInputStream());
    }
    byte command = in.readByte();
    // A message is a command byte, an unsigned 16-bit payload length and the payload; a length of
    // 0 gives a one-byte array holding the command alone.
    byte[] message = new byte[in.readUnsignedShort() + 1];
    message[0] = command;
    in.readFully(message, 1, message.length - 1);
    return message;
  }

  /** True when no message arrives within a short wait. */
  public boolean silent() throws IOException {
    try {
      if (client == null) {
        // Accepting and reading wait only 300 ms here, and a timeout at either step counts as
        // silence; a byte that does arrive is consumed.
        server.setSoTimeout(300);
        client = server.accept();
        in = new DataInputStream(client.getInputStream());
      }
      client.setSoTimeout(300);
      in.readByte();
      return false;
    } catch (java.net.SocketTimeoutException e) {
      return true;
    }
  }

  public void close() throws IOException {
    Network.getInstance().disconnect();
    if (client != null) {
      client.close();
    }
    server.close();
  }
}
