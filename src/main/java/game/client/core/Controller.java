package game.client.core;

/** The auto-play controller: option 0 lets it pick targets; in step 6 the screen fights the target each frame. */
public class Controller {
  public boolean[] options = { true, true, true };
  public int step = -1;

  public void reset() {
    step = -1;
    Game.gameScreen.autoAttack = false;
  }

  public void execute(int stepId, Object data) {
    step = stepId;
    // Step 6 runs action 7 on the data once and turns autoAttack on. reset turns it off again.
    if (stepId == 6) {
      Game.gameScreen.performAction(7, data);
      Game.gameScreen.autoAttack = true;
    }
  }
}
