package game.core.model;

import engine.ObjectList;

/** Actions that run one per tick, in order; a run action moves to results. */
public class ActionQueue {
  /**
   * Waiting to run, with the front entry running first.
   */
  public static ObjectList actions = new ObjectList();
  public static ObjectList results = new ObjectList();
  /** Requests waiting for the server and the ones it is running. */
  public static ObjectList pending = new ObjectList();
  public static ObjectList active = new ObjectList();
  /** True while actions wait to run. */
  public boolean busy;
  public boolean[] holds = new boolean[2];

  /** An action: runs once. */
  public interface Entry {
    void run();
  }

  public static void add(Entry entry) {
    actions.add(entry);
  }

  /**
   * Jumps the queue, so it runs on the next runNext.
   */
  public static void addFirst(Entry entry) {
    actions.insertElementAt(entry, 0);
  }

  /** Runs the first queued action. */
  public void runNext() {
    if (actions.size() > 0) {
      // Taken off before it runs, so an entry that calls addFirst puts its follow-up at the front
      // and that follow-up is not removed here.
      Entry entry = (Entry) actions.get(0);
      actions.removeElementAt(0);
      entry.run();
      // results grows with every action that runs; nothing here trims it.
      results.add(entry);
    }
    // Checked after the run, so entries the run added keep busy true.
    busy = actions.size() > 0;
  }

  public void clearActions() {
    actions.removeAllElements();
    busy = false;
  }
}
