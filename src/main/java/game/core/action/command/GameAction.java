package game.core.action.command;

import game.client.core.Game;
import game.core.model.ActionQueue;

/** Runs the game screen's action with its code; the two values go with it as its data. */
public class GameAction implements ActionQueue.Entry {
  public int code;
  public int first;
  public int second;

  public GameAction(int code, int first, int second) {
    this.code = code;
    this.first = first;
    this.second = second;
  }

  public void run() {
    // A new two-element array on every run, holding first and then second.
    Game.gameScreen.performAction(code, new int[] { first, second });
  }
}
