package game.core.model.effect;

import game.client.model.Character;
import game.client.model.Effect;
import game.client.model.Entity;
import game.core.model.ActionQueue;
import game.scene.GameScreen;

/** An effect queued as an action: when its turn comes it appears in the screen's effects. */
public class SpawnEffect extends Effect implements ActionQueue.Entry {
  /**
   * Built now but shown only when the queue runs it, on layer 0.
   */
  public SpawnEffect(int kind, int offsetX, int offsetY, int life, Entity owner, Character target) {
    init(kind, offsetX, offsetY, life, (byte) 0, owner, target);
  }

  public void run() {
    GameScreen.effects.add(this);
  }
}
