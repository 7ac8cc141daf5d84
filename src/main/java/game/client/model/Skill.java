package game.client.model;

import engine.Graphics;
import render.TextRenderer;

/** A quick slot: a skill (type 1) or a potion (type 2), with its cooldown. */
public class Skill {
  public byte type;
  public byte skillType;
  public byte potionKind;
  public boolean selfCast;
  private long readyAt;
  private long cooldownLength;

  public Skill(byte type, byte skillType) {
    this.type = type;
    this.skillType = skillType;
  }

  public static Skill potion(byte kind) {
    // A potion slot has skill type -1 and takes its item from the bag.
    Skill s = new Skill((byte) 2, (byte) -1);
    s.potionKind = kind;
    return s;
  }

  public byte getSkillType() {
    return skillType;
  }

  /** The potion the slot holds: the bag's. */
  public short getidPotion() {
    return Player.potions.id;
  }

  public boolean isReady() {
    return System.currentTimeMillis() >= readyAt;
  }

  /** A potion can be used when it is ready and the bag holds one. */
  public boolean canUse() {
    return isReady() && Player.potions.count > 0;
  }

  public void resetCooldown(int ms) {
    // ms must fit in a short, which allows up to 32767.
    setCooldown((short) ms);
  }

  /** The slot's own cooldown, in milliseconds. */
  public void setCooldown(short ms) {
    cooldownLength = ms;
    readyAt = System.currentTimeMillis() + ms;
  }

  /** The cooldown every slot takes after the character acts. */
  public void setCoolDownChar(short ms) {
    // A shared cooldown only ever extends a slot's wait and never cuts a longer one short.
    if (readyAt < System.currentTimeMillis() + ms) {
      setCooldown(ms);
    }
  }

  /** The slot's icon: a potion is red, a skill blue; a cooling slot is shaded. */
  public void draw(Graphics g, int x, int y, int state) {
    g.setColor(type == 2 ? 0xc02020 : 0x2050c0);
    g.fillRect(x, y, 24, 24);
    // Skill slots show their number starting from 1.
    TextRenderer.normal.drawString(g, type == 2 ? "P" : String.valueOf(skillType + 1), x + 12, y + 6, 2, false);
    if (!isReady() && cooldownLength > 0) {
      long left = readyAt - System.currentTimeMillis();
      // The shaded height follows the time left; 500 of 1000 ms shades 12 of the 24 pixels.
      g.shadeRect(x, y, 24, (int) (24 * left / cooldownLength), false);
    }
    if (state != 0) {
      g.setColor(0xffffff);
      g.drawRect(x, y, 23, 23, false);
    }
  }
}
