package game.client.model;

import engine.Graphics;
import engine.MapData;
import engine.ObjectList;
import game.client.core.Game;
import game.scene.GameScreen;

/** The player's own character, its quick slots and skills. */
public class Player extends Entity {
  public static boolean busy;
  public static boolean actionLocked;
  public static boolean godMode;
  public static boolean inMenu;
  public static boolean offlineMode;
  public static boolean peaceMode;
  /** Potions in the bag. */
  public static Item potions = new Item((short) 1, 5);
  /** The five quick slots; the HUD buttons and the skill list show the same array. */
  public static Skill[] quickSlots = { new Skill((byte) 1, (byte) 0), new Skill((byte) 1, (byte) 1),
      new Skill((byte) 1, (byte) 2), new Skill((byte) 1, (byte) 3), Skill.potion(StatKind.HP) };
  /**
   * This is the same array as quickSlots, so a change through either name shows in both.
   */
  public static Skill[] skillSlots = quickSlots;
  public static byte[] skillLevels = { 1, 1, 1, 1 };

  static {
    // The fourth slot is cast on the player rather than on targets.
    quickSlots[3].selfCast = true;
  }
  public int exp;
  public int bonusPoints;
  public int attackSpeed;
  public int stage;
  public int pkMode;
  public int horseId = -1;
  /** Seconds left on the event clock, -1 for none; and on the gold bonus. */
  public int clock = -1;
  public int goldSeconds;
  public boolean running;
  public boolean frozen;
  public boolean canMove = true;
  public boolean stepFlag;
  public boolean hasArrows;
  public Object focus;
  public String lastChat;
  public ObjectList friends = new ObjectList();
  public short lastX;
  public short lastY;
  public short lastPosX;
  public short lastPosY;
  public short lastTileX;
  public short lastTileY;

  public Player() {
    // A stepSize of 16 moves the player 8 pixels per axis each tick, twice as fast as the default.
    stepSize = 16;
  }

  /** In state 8 the player walks toward its target point until it is within targetRange. */
  public void update() {
    // Once within range, moveTo(x, y) sets the target to the current spot, so the next update
    // stops the walk.
    if (stance == 8 && game.core.logic.Distance.between(x, y, targetX, targetY) <= targetRange) {
      stance = 0;
      moveTo(x, y);
    } else if (stance == 8) {
      // Moving is set again every tick, so arriving at the old target point does not end a walk in
      // stance 8.
      moving = true;
    }
    super.update();
    if (!isMoving()) {
      // Movement is unlocked again only once both the walk and the path have ended.
      canMove = true;
    }
  }

  public static boolean isLocked() {
    return actionLocked;
  }

  public static boolean isPeaceMode() {
    return peaceMode;
  }

  /** Keeps the player's hp and mp within their maximums. */
  public static void recalculate() {
    Player p = GameScreen.player;
    p.hp = Math.min(p.hp, p.maxHp);
    p.mp = Math.min(p.mp, p.maxMp);
  }

  public boolean isAlive() {
    return hp > 0;
  }

  /** Not busy and not frozen; being alive is checked on its own. */
  public boolean canAct() {
    return !busy && !frozen;
  }

  public boolean canMove() {
    return isAlive() && canMove;
  }

  public boolean isRunning() {
    return running;
  }

  public boolean canTarget(Character c) {
    // Other players can be targeted only while pkMode is not 0.
    return c != this && !c.removed && (c.kind != 0 || pkMode != 0);
  }

  /** Another player's character within reach: a tap on it, if hostile, opens no player menu. */
  public boolean canInteract(Character c) {
    // Reach is 48 pixels.
    return c.kind == 0 && c != this && game.core.logic.Distance.between(x, y, c.x, c.y) <= 48;
  }

  public boolean canInviteClan() {
    return clanId != -1;
  }

  public boolean isFriend(Character c) {
    return friends.contains(c.name);
  }

  /** Steps by the given offset unless that spot is blocked. */
  public boolean tryMove(int dx, int dy) {
    // The blocked test is made at the destination point, not along the way.
    if (MapData.isBlocked(x + dx, y + dy, 2)) {
      return false;
    }
    moveTo(x + dx, y + dy);
    return true;
  }

  /** The attack of a quick slot: the targets take the skill's damage and its effect shows. */
  public void attack(ObjectList targets, int effectId, int skillId, int counter) {
    attack(targets, skillId);
    for (int i = 0; i < targets.size(); i++) {
      GameScreen.addAnimation(effectId, this, (Character) targets.get(i), 0, 0, 10, (byte) 0, 0);
    }
  }

  /** A self-cast skill: it shows around the player. */
  public void castSkill(int skillId) {
    GameScreen.addPulse(skillId, this, 0, 10, 0);
  }

  public void resetState() {
    stance = 0;
    path = null;
    targetX = x;
    targetY = y;
  }

  /** Minutes and seconds left on the event clock. */
  public int[] getTime() {
    // A clock of 125 gives {2, 5}; the unset value -1 gives {0, -1}.
    return new int[] { clock / 60, clock % 60 };
  }

  public String getGoldTime() {
    // Whole minutes followed by an apostrophe: 150 seconds gives "2'".
    return goldSeconds > 0 ? goldSeconds / 60 + "'" : "";
  }

  public String getPercent() {
    // Exp is read in tenths of a percent: 455 gives "45%".
    return exp / 10 + "%";
  }

  /** The portrait in the status frame. */
  public void drawStats(Graphics g, int px, int py) {
    g.setColor(bodyColor());
    g.fillRect(px - 8, py - 40, 16, 30, false);
    g.setColor(0xf0d0a0);
    g.fillRect(px - 5, py - 48, 10, 10, false);
  }

  protected int bodyColor() {
    // The player's own character is bright blue only while a game screen exists; otherwise it uses
    // the class colour.
    return GameScreen.player == this && Game.gameScreen != null ? 0x2060ff : super.bodyColor();
  }
}
