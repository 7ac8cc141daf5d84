/*
 * A quest's title, kind, progress, giver and receiver NPC ids, and its start and finish dialog
 * lists.
 */
package game.client.model;

import engine.ObjectList;

public class Quest {
  public short id;
  public String title = "";
  public int kind;
  public int progress;
  public short giverNpcId;
  public short receiverNpcId;
  public String npcMessage = "";
  public ObjectList startDialogs = new ObjectList();
  public ObjectList finishDialogs = new ObjectList();
}
