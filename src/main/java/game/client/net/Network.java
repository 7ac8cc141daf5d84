/*
 * Builds the client's requests to the server. Each public method puts its arguments into an Object
 * array in the order they go on the wire, then passes that array and a command number to send.
 * send writes each field into a new Message according to its boxed type and hands the message to
 * the shared Connection. The s and b helpers narrow ints to shorts and bytes before they are
 * written. Callers reach Network through getInstance, so every request goes through the same
 * Connection, which opens its socket on the first send.
 */
package game.client.net;

import base.Message;

/** The client's requests to the server; each writes one message through the connection. */
public class Network {
  private static Network instance;
  public Connection connection = new Connection();

  public static Network getInstance() {
    if (instance == null) {
      instance = new Network();
    }
    return instance;
  }

  public static Message createMessage(byte command) {
    return new Message(command);
  }

  /** Sends a message whose payload the writer fills; a failed send is reported and dropped. */
  private void send(int command, Object[] fields) {
    // The command number is narrowed to a byte, so a value above 127 would wrap to a negative
    // byte.
    Message message = createMessage((byte) command);
    try {
      for (int i = 0; i < fields.length; i++) {
        Object f = fields[i];
        // The boxed type sets the width on the wire: a Byte is one byte, a Short two and an
        // Integer four. Anything else, including null, is written as a UTF string, and null is
        // written as empty text.
        if (f instanceof Byte) {
          message.writer().writeByte(((Byte) f).byteValue());
        } else if (f instanceof Short) {
          message.writer().writeShort(((Short) f).shortValue());
        } else if (f instanceof Integer) {
          message.writer().writeInt(((Integer) f).intValue());
        } else {
          message.writer().writeUTF(f == null ? "" : f.toString());
        }
      }
      connection.send(message);
      message.cleanup();
    } catch (Exception e) {
      System.out.println("message " + command + " not sent: " + e);
    }
  }

  /**
   * Keeps only the low 16 bits: s(70000) gives 4464 and s(40000) gives -25536.
   */
  private static Short s(int v) {
    return new Short((short) v);
  }

  private static Byte b(int v) {
    return new Byte((byte) v);
  }

  public void disconnect() {
    connection.close();
  }

  public void login(String id, String key, String version) {
    send(1, new Object[] { id, key, version });
  }

  public void usePotion(short potionId) {
    send(10, new Object[] { s(potionId) });
  }

  public void useSkill(int skillType) {
    send(11, new Object[] { b(skillType) });
  }

  public void requestAction(short targetId) {
    send(12, new Object[] { s(targetId) });
  }

  public void selectTarget(short targetId) {
    send(13, new Object[] { s(targetId) });
  }

  public void talkToNpc(int npcId) {
    send(14, new Object[] { s(npcId) });
  }

  public void requestMonster(short netId) {
    send(15, new Object[] { s(netId) });
  }

  public void sendChat(String text) {
    send(20, new Object[] { text });
  }

  public void sendPrivateChat(String name, String text) {
    send(22, new Object[] { name, text });
  }

  public void sendWorldChat(String text) {
    send(21, new Object[] { text });
  }

  /**
   * The payload is five bytes: the action as one byte, then the quest id and the progress as two
   * bytes each.
   */
  public void sendQuestAction(int action, int questId, int progress) {
    send(30, new Object[] { b(action), s(questId), s(progress) });
  }

  public void requestPlayer(byte kind, String name) {
    send(40, new Object[] { b(kind), name });
  }

  public void requestCharacterInfo(short id) {
    send(41, new Object[] { s(id) });
  }

  public void sendRelationRequest(byte kind, short id, short extra, String text) {
    send(42, new Object[] { b(kind), s(id), s(extra), text });
  }

  public void sendRelationAction(byte kind, short id) {
    send(43, new Object[] { b(kind), s(id) });
  }

  public void sendInvite(int kind, String name, int extra, Object data) {
    send(44, new Object[] { b(kind), name, s(extra) });
  }

  public void sendFollow(int mode) {
    send(45, new Object[] { b(mode) });
  }

  /** Forgets the requests waiting for a reply by telling the server to drop them. */
  public void clearRequests() {
    send(46, new Object[0]);
  }
}
