package game.client.model;

/** A command button under the name its callers use. */
public class MenuCommand extends Command {
  public MenuCommand(String label, GameListener listener, int action) {
    super(label, listener, action);
  }

  public MenuCommand(String label, GameListener listener, int action, Object data) {
    super(label, listener, action, data);
  }
}
