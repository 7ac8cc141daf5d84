package game.client.model;

import engine.Graphics;
import engine.ObjectList;

/** The effects drawn under the characters and over them. */
public class EffectLayers {
  public static EffectLayers below = new EffectLayers();
  public static EffectLayers above = new EffectLayers();
  public ObjectList effects = new ObjectList();

  public void draw(Graphics g) {
    // Effects draw in list order, so later ones cover earlier ones.
    for (int i = 0; i < effects.size(); i++) {
      ((Effect) effects.get(i)).draw(g);
    }
  }
}
