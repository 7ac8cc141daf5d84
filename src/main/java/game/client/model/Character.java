package game.client.model;

import engine.Graphics;
import engine.ObjectList;
import game.scene.GameScreen;
import render.TextRenderer;

/**
 * Anything standing on the map. kind: 0 player, 1 monster, 2 NPC, 3 and above objects and items,
 * 12 summons. State: 0 idle, 1 dying, 3 dead, 5 gone, 8 walking to a target.
 */
public class Character {
  public static boolean hidden;
  public short x;
  public short y;
  public byte kind;
  public short id;
  public String name = "";
  public int hp;
  public int maxHp;
  public int mp;
  public int maxMp;
  public int level;
  public byte characterClass;
  public byte direction;
  public byte stance;
  public short targetX;
  public short targetY;
  public short targetRange;
  public short stepSize = 8;
  public short[] path;
  public int pathIndex;
  public boolean moving;
  private static int made;
  /** Tells this character from every other: each one is numbered as it is made. */
  public int teamId = ++made;
  public int clanId = -1;
  public int zone;
  public Object mount;
  public SpeechBubble bubble;
  public boolean removed;
  public byte typePK;
  public byte typeMove;
  public int colorName;
  public int element = -1;
  public short[] wearing;
  public long timelive;
  protected long coolDownUntil;
  private int hitTicks;
  private int attackTicks;
  private int fallTicks;

  /** Sets the point the character walks to. */
  public void moveTo(int toX, int toY) {
    targetX = (short) toX;
    targetY = (short) toY;
    moving = true;
  }

  /** One tick: follow the path, else walk toward the target point; count down timers. */
  public void update() {
    if (path != null) {
      if (pathIndex >= path.length) {
        path = null;
      } else {
        // The path is stored last step first, so index 0 reads the final element; each step packs
        // tile x in the high byte and tile y in the low byte.
        int step = path[path.length - 1 - pathIndex];
        int tileX = GameScreen.mapShiftX + (step >> 8);
        int tileY = GameScreen.mapShiftY + (step & 0xff);
        // Tiles are 16 pixels and +8 aims at the tile's centre; with no shift, step 0x0305 gives
        // tile (3, 5) and point (56, 88).
        moveTo((tileX << 4) + 8, (tileY << 4) + 8);
        // The path advances only once the character stands exactly on that centre.
        if (x == targetX && y == targetY) {
          pathIndex++;
        }
      }
    }
    // Arriving clears moving before the step below, so no direction is computed for a zero move.
    moving = moving && (x != targetX || y != targetY);
    if (moving) {
      direction = game.client.engine.Direction.fromPoints(x, y, targetX, targetY);
      // Each axis moves at most half of stepSize per tick and never passes the target; stepSize 8
      // gives 4 pixels.
      x = (short) approach(x, targetX);
      y = (short) approach(y, targetY);
    }
    if (hitTicks > 0) {
      hitTicks--;
    }
    if (attackTicks > 0) {
      attackTicks--;
    }
    // A timelive of 0 never expires.
    if (timelive > 0 && System.currentTimeMillis() > timelive) {
      removed = true;
    }
    // a killed monster falls for 20 ticks; offline no server removes the body, so it goes then
    if (stance == 1 && ++fallTicks >= 20 && Player.offlineMode) {
      removed = true;
    }
    if (bubble != null) {
      bubble.setPosition(x, y - getHeight());
      if (!bubble.update()) {
        bubble = null;
      }
    }
  }

  private int approach(int from, int to) {
    if (from < to) {
      return Math.min(to, from + stepSize / 2);
    }
    return Math.max(to, from - stepSize / 2);
  }

  /** Attacks the targets: each loses the character's power plus five per skill in hp and shows the damage. */
  public void attack(ObjectList targets, int skill) {
    // This keeps the yellow attack frame up for 6 ticks.
    attackTicks = 6;
    for (int i = 0; i < targets.size(); i++) {
      Character c = (Character) targets.get(i);
      if (c != null) {
        if (i == 0) {
          direction = game.client.engine.Direction.fromPoints(x, y, c.x, c.y);
        }
        // Damage is power plus 5 per skill; a level 3 character using skill 2 deals 10 + 6 + 10 =
        // 26.
        c.takeDamage(power() + skill * 5);
      }
    }
  }

  /** Casts the skill at the targets; the effect kind -1 draws no effect. */
  public void castSkill(ObjectList targets, int skill, int effect) {
    attack(targets, skill);
    // The effect test sits in the loop condition, so -1 skips the loop entirely.
    for (int i = 0; effect >= 0 && i < targets.size(); i++) {
      Character c = (Character) targets.get(i);
      GameScreen.addPulse(effect, c, 0, 10, 0);
    }
  }

  protected int power() {
    return 10 + level * 2;
  }

  public void takeDamage(int damage) {
    if (isDead()) {
      return;
    }
    // Hp never goes below 0.
    hp = Math.max(0, hp - damage);
    markHit(10);
    if (game.client.core.Game.gameScreen != null) {
      game.client.core.Game.gameScreen.addFloatText("-" + damage, 1, x, y - getHeight(), 1, 20);
    }
    // A monster at 0 hp goes to stance 1 so that it falls; anything else goes straight to 3.
    if (hp == 0 && kind == 1) {
      stance = 1;
    } else if (hp == 0) {
      stance = 3;
    }
  }

  /** Shows the hit flash for the given number of ticks. */
  public void markHit(int ticks) {
    // The flash never lasts more than 10 ticks, whatever is passed.
    hitTicks = Math.min(ticks, 10);
  }

  public void draw(Graphics g) {
    if (removed) {
      return;
    }
    // Dead grey wins over the hit flash, and the flash wins over the body colour.
    int color = isDead() ? 0x606060 : hitTicks > 0 ? 0xffffff : bodyColor();
    g.setColor(0);
    g.fillRect(x - 7, y - 3, 14, 5);
    g.setColor(color);
    g.fillRect(x - 6, y - getHeight(), 12, getHeight());
    g.setColor(0x202020);
    // Direction 2 shifts the eyes left and 3 shifts them right; direction 1 draws no eyes.
    int eyeX = direction == 2 ? x - 4 : direction == 3 ? x + 1 : x - 3;
    if (direction != 1) {
      g.fillRect(eyeX, y - getHeight() + 5, 2, 2);
      g.fillRect(eyeX + 4, y - getHeight() + 5, 2, 2);
    }
    if (attackTicks > 0) {
      g.setColor(0xffff00);
      g.drawRect(x - 9, y - getHeight() - 2, 18, getHeight() + 2, false);
    }
  }

  protected int bodyColor() {
    return kind == 1 ? 0xb03020 : kind == 2 ? 0x30a0a0 : 0x3050c0;
  }

  /** The name above the head and the speech bubble. */
  public void drawLabel(Graphics g) {
    if (hidden || removed) {
      return;
    }
    TextRenderer.normal.drawString(g, name, x, y - getHeight() - 12, 2, false);
    if (bubble != null) {
      bubble.draw(g);
    }
  }

  public int getState() {
    return stance;
  }

  public boolean isDead() {
    return hp <= 0;
  }

  public boolean isMoving() {
    return moving || path != null;
  }

  public boolean isAttacking() {
    return attackTicks > 0;
  }

  /** Waiting out the cooldown of its last attack. */
  public boolean isWaiting() {
    return getCoolDown() > 0;
  }

  public boolean isVisible() {
    return !removed && GameScreen.isVisible(this);
  }

  public boolean isSelectable() {
    return !removed && stance != 5;
  }

  /** A live monster that auto targeting may pick. */
  public boolean isTargetable() {
    // Walking (stance 8) and dying (stance 1) characters are left out, so auto targeting skips
    // them.
    return kind == 1 && !removed && hp > 0 && stance != 1 && stance != 5 && stance != 8;
  }

  /** NPCs and the player itself. */
  public boolean isFriendly() {
    return kind == 2 || this == GameScreen.player;
  }

  public boolean isNpc() {
    return kind == 2;
  }

  public boolean isInteractive() {
    return isNpc();
  }

  public boolean isMonster() {
    return kind == 1;
  }

  public boolean isSummoned() {
    return kind == 12;
  }

  /** Whether the player may target this character under the PK rules. */
  public boolean refreshState() {
    return GameScreen.player.canTarget(this);
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public int getWidth() {
    return 16;
  }

  public int getHeight() {
    return 24;
  }

  public int getHp() {
    return hp;
  }

  public int getMaxHp() {
    return maxHp;
  }

  public String getName() {
    return name;
  }

  public int getLevel() {
    return level;
  }

  public int getClazz() {
    return characterClass;
  }

  public int getTypeMove() {
    return typeMove;
  }

  public int getTypePK() {
    return typePK;
  }

  public void setTypePK(byte pk) {
    typePK = pk;
  }

  public int getColorName() {
    return colorName;
  }

  public int getColorMiniMap() {
    return bodyColor();
  }

  public int getHeNguHanh() {
    return element;
  }

  public int getidClan() {
    return clanId;
  }

  public int getStateQuest() {
    return -1;
  }

  public String getStrTalk() {
    return "";
  }

  public String getCmdName() {
    return "";
  }

  public int getIDNpc() {
    return -1;
  }

  public int getIDicon() {
    return -1;
  }

  /** Milliseconds left before the next attack. */
  public long getCoolDown() {
    // This is never negative; once the time has passed it reads 0.
    return Math.max(0L, coolDownUntil - System.currentTimeMillis());
  }

  /** Seconds to wait before the next attack. */
  public void setCoolDown(int seconds) {
    // The multiplication uses 1000L so that a large seconds value does not overflow int.
    coolDownUntil = System.currentTimeMillis() + seconds * 1000L;
  }

  public void setDir(byte dir) {
    direction = dir;
  }

  public void setInfoWearing(short[] items) {
    wearing = items;
  }

  /** Objects from the server live until this time, in milliseconds; 0 is for ever. */
  public void setTimelive(long until) {
    timelive = until;
  }
}
