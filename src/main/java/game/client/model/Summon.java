package game.client.model;

/** A summoned creature fighting beside its owner. */
public class Summon extends Character {
  public Summon() {
    // Kind 12 makes the character a summon, counted neither as a monster nor as an NPC.
    kind = 12;
  }
}
