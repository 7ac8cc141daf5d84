package game.client.engine;

/** A skill's range, how many targets it takes per level, its effect and its mana cost. */
public class SkillTemplate {
  public int id;
  public int effectId;
  public int range;
  public short[] maxTargets;
  public int baseMana;

  /** The demo's skills: each reaches further, costs more and takes more targets than the last. */
  public SkillTemplate(int id) {
    this.id = id;
    effectId = id;
    range = 60 + 30 * id;
    maxTargets = new short[] { 1, (short) (1 + id), (short) (2 + id) };
    baseMana = 5 + 5 * id;
  }

  public int getManaCost(int level) {
    // Level 1 costs the base and each further level adds 2; for id 2 at level 3 that is 15 + 4 =
    // 19.
    return baseMana + 2 * (level - 1);
  }
}
