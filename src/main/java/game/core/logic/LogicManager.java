package game.core.logic;

import game.core.model.ActionQueue;

/** The turn logic: a reset drops the actions queued in the last turn. */
public class LogicManager {
  private static LogicManager instance;
  public int turn;

  public static LogicManager getInstance() {
    if (instance == null) {
      instance = new LogicManager();
    }
    return instance;
  }

  /**
   * Counts a new turn and empties actions; results and pending are left as they are.
   */
  public void reset() {
    turn++;
    ActionQueue.actions.removeAllElements();
  }
}
