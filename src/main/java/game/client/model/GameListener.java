package game.client.model;

import engine.Graphics;

/** Receives the action of a chosen command, and draws the icons of the commands it made. */
public interface GameListener {
  /**
   * actionData is the command's data, which is null when none was given.
   */
  void performAction(int actionCode, Object actionData);

  void onCommand(Graphics g, int commandId, int paramX, int paramY, Object commandData);
}
