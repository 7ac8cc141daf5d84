package game.client.model;

import engine.Graphics;
import engine.ObjectList;

/** The effects drawn under the characters (front) and over them (back). */
public class EffectLayers {
  public static EffectLayers front = new EffectLayers();
  public static EffectLayers back = new EffectLayers();
  public ObjectList effects = new ObjectList();

  public void draw(Graphics g) {
    for (int i = 0; i < effects.size(); i++) {
      ((Effect) effects.get(i)).draw(g);
    }
  }
}
