package game.client.model;

/** A command button under the name its callers use. */
public class Dialog extends Command {
  public Dialog(String label, GameListener listener, int action) {
    super(label, listener, action);
  }

  public Dialog(String label, GameListener listener, int action, Object data) {
    super(label, listener, action, data);
  }
}
