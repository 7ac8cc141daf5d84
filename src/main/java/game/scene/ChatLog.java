/*
 * Holds the chat history in one shared instance, keeping each added line in order.
 */
package game.scene;

import engine.ObjectList;

/** The chat history. */
public class ChatLog {
  private static ChatLog instance;
  public ObjectList lines = new ObjectList();

  public static ChatLog getInstance() {
    if (instance == null) {
      instance = new ChatLog();
    }
    return instance;
  }

  public void add(String line, Object from) {
    lines.add(line);
  }
}
