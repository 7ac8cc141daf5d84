package game.client.model;

/** A command button under the name its callers use. */
public class Animation extends Command {
  public Animation(String label, GameListener listener, int action) {
    super(label, listener, action);
  }

  public Animation(String label, GameListener listener, int action, Object data) {
    super(label, listener, action, data);
  }
}
