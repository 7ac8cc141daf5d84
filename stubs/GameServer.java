/*
 * Stand-in for the game's server, which is not part of this project. It listens on this machine
 * and prints every message a client sends: the command byte and the payload bytes. It answers
 * nothing.
 *
 * Frames: command (1 byte), payload length (2 bytes, big-endian), payload.
 * Run: java stubs/GameServer.java [port]   (default 19129)
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class GameServer {
  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 19129;
    ServerSocket server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
    System.out.println("stand-in server listening on " + server.getLocalSocketAddress());
    while (true) {
      final Socket client = server.accept();
      new Thread(new Runnable() {
        public void run() {
          serve(client);
        }
      }).start();
    }
  }

  private static void serve(Socket client) {
    System.out.println("client connected " + client.getRemoteSocketAddress());
    try (DataInputStream in = new DataInputStream(client.getInputStream())) {
      while (true) {
        byte command = in.readByte();
        byte[] payload = new byte[in.readUnsignedShort()];
        in.readFully(payload);
        StringBuilder hex = new StringBuilder();
        for (byte b : payload) {
          hex.append(String.format("%02x ", b));
        }
        System.out.println("command " + command + " payload " + payload.length + " bytes: " + hex.toString().trim()
            + "  text: " + printable(payload));
        System.out.flush();
      }
    } catch (EOFException e) {
      System.out.println("client closed");
    } catch (IOException e) {
      System.out.println("client error: " + e);
    }
  }

  private static String printable(byte[] payload) {
    StringBuilder s = new StringBuilder();
    for (byte b : payload) {
      s.append(b >= 32 && b < 127 ? (char) b : '.');
    }
    return s.toString();
  }
}
