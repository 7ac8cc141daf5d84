package game.scene;

import game.client.core.Game;
import game.client.effect.FloatText;
import game.client.engine.Direction;
import game.client.engine.Distance;
import game.client.engine.Range;
import game.client.engine.SkillTemplate;
import game.client.model.Animation;
import game.client.model.Character;
import game.client.model.GameListener;
import game.client.model.Layout;
import game.client.model.Player;
import game.client.model.Skill;
import game.client.model.SpeechBubble;
import game.client.model.StatKind;
import game.client.model.Texts;
import game.client.net.Service;
import javax.microedition.lcdui.Image;
import network.Message;
import util.LookupTable;
import util.ObjectList;
import util.Platform;
import util.Props;
import util.Rng;
import util.Session;

public final class GameScreen extends BaseScreen implements GameListener {
  public int counter;
  public int firstRow;
  public static int frameCounter;
  public ObjectList monsters = new ObjectList();
  public int cooldownTicks = 0;
  public boolean active = true;
  public static byte attackStyle = 0;
  private String[] cellTexts;
  private int[] cellX;
  private int[] cellY;
  private int[] chatSpeedX;
  private int[] chatLife;
  private int[] cellIds;
  private int[] cellTypes;
  public static ObjectList floatingTexts;
  public short lastDirection = -1;
  public static Image imgBack;
  public static Image hpIcon;
  public static Image goldIcon;
  private static Image attackIcon;
  public static Image hoverTarget;
  private static Image countIcon;
  public static Image imgTextField;
  public static Image imgZero;
  public static Image iconFocus;
  public static Image buttonIcon;
  public static Rng randomSource;
  public boolean attackEnabled = false;
  private int chatCounter;
  public boolean optionFlag;

  public static Image[] hudImages2;
  public static Image[] frameImages2;
  public static Image[] imgArrows;
  public static Image[] frameImages;
  public static Image[] imgBackgrounds;
  public static Image[] buttonSprites;
  private static Image[] imgMain;
  private static Image[] imgArrowMenu;
  public static Image[] sprites;
  private static Image[] animFrames;
  public static Image[] hudImages;
  public static Image[] barImages;
  public static Image[] imgBars;
  private static Image[] effectSprites;
  private static Image gridImage;
  public static Image imgWater;
  public static Image imgLock;
  public static Image imgColor;
  public static Image imgQuest;
  public static Image imgStart;
  public static Image fogImage;
  public static Image imgTextField2;
  public static Image imgW;
  public static Image arrowImage;
  public static Image imgGold;
  public static Image cursorImage;
  public static Image frameImage;
  public static Image imgColor1;
  public static Image imgMoney;
  public static Image imgMove;
  public static Image imgWearing;
  public static Image backButton;
  public static Image imgMainMenu;
  public static Image imgMainMenu1;
  public static Image barTile;
  public static Image imgWaiting;
  public static Image backgroundImage;
  public static Image imgBackInfo;
  public static Image imgStatusInfo;
  private static Image imgCheck;
  private static Image imgPlus;
  private static Image imgAuto;
  public static Image imgPetIcon;
  public static Image imgPetInfo;
  private static Image elementIcon;
  public static ObjectList skillTemplates;
  public Character target;
  public static boolean noCooldown;
  public static boolean flagMultiTarget;
  private int attackStartX;
  private int attackStartY;
  public static LookupTable lookupA;
  public static LookupTable lookupB;
  public int bonusLevel = 0;
  public int curSp;
  public static int lastTick;
  private static ObjectList damageEffects;
  public static int maxSp;
  public int buffLevel;
  public static short[] itemCounts;
  private static long actionDelay;
  public Animation bodyEffect;
  public short facing2;
  private static int[] effectPool;
  private static int effectIndex;
  public static Player player;
  private int castCount;
  public boolean autoAttack;

  /**
   * Handles a quick-slot press. The guards run in order: busy player, pending action delay, slot
   * remapping, then target-specific actions before any skill or potion use. Every path ends in at
   * most one action per press.
   */
  private void useQuickSlot(int slot) {
    if (Player.busy) {
      return;
    }
    // actionDelay is static and set after a networked attack, so presses are ignored until the
    // current time passes it.
    if (actionDelay - Platform.currentTime() > 0L) {
      return;
    }
    // With touch input and no keypad, slot numbers arrive shifted by 4, so slot 4 becomes 0.
    // Smaller values go negative and are dropped by the range check below.
    if (Game.touchMode && !Platform.keypadMode) {
      slot -= 4;
    }
    if (attackEnabled && !Game.touchMode) {
      return;
    }
    // Slot 0 on an interactive target acts on it instead of using the skill in slot 0.
    if (target != null && target.isInteractive() && slot == 0) {
      actOnTarget();
      return;
    }
    // A target with move type 5 takes any slot press as a request of type 60 carrying the target's
    // type byte and id short. No skill is used.
    if (target != null && target.getTypeMove() == 5) {
      Service service = Service.getInstance();
      byte targetType = target.type;
      short targetId = target.id;
      Message message = Service.createMessage((byte) 60);
      try {
        message.writer().writeByte(targetType);
        message.writer().writeShort(targetId);
        service.session.sendMessage(message);
        message.cleanup();
        return;
      } catch (Exception e) {
        return;
      }
    }
    // Slots outside quickSlots do nothing.
    if (slot >= 0 && slot <= Player.quickSlots.length - 1) {
      Skill skill = Player.quickSlots[slot];
      // A hostile type-0 target is dropped when the session is locked or the player may not target
      // it, so nothing is cast at it.
      if (target != null && target.type == 0 && !target.isInteractive() && !target.isFriendly()) {
        if (Session.locked) {
          cancelTarget();
          return;
        }
        if (!GameScreen.player.canTarget(target)) {
          cancelTarget();
          return;
        }
      }
      if (skill.type == 2) {
        // potion slot: skip when the matching stat is already full
        if (skill.potionKind == StatKind.HP && GameScreen.player.hp >= GameScreen.player.maxHp) {
          return;
        }
        if (skill.potionKind == StatKind.MP && GameScreen.player.mp >= GameScreen.player.maxMp) {
          return;
        }
        if (skill.canUse()) {
          Service.getInstance().usePotion(skill.getidPotion());
          skill.resetCooldown(0);
          return;
        }
      } else if (skill.type == 1) {
        if (skill != null && skill.isReady()) {
          // Self-cast skills need no target. They only check that the player is alive, can act and
          // has enough mana. The mana check is skipped while flagMultiTarget is set.
          if (skill.selfCast) {
            if (GameScreen.player.isAlive() && GameScreen.player.canAct()) {
              SkillTemplate template;
              if ((template = (SkillTemplate) skillTemplates.get(skill.getSkillType())) != null && skill.isReady()
                  && GameScreen.player.isAlive()) {
                int manaCost;
                if ((manaCost = template.getManaCost(Player.skillLevels[skill.getSkillType()])) > GameScreen.player.mp
                    && !flagMultiTarget) {
                  Game.showMessage(Texts.notEnoughMana, (byte) 0);
                  return;
                }
                GameScreen.player.castSkill(template.id);
                skill.resetCooldown(0);
                if (!autoAttack) {
                  autoAttack = true;
                  attackStartX = GameScreen.player.x;
                  attackStartY = GameScreen.player.y;
                }
                // castCount cycles through 0..4.
                castCount = (castCount + 1) % 5;
                Service.getInstance().useSkill((int) skill.getSkillType());
              }
              return;
            }
            return;
          }
        }
        // Targets with a type above 2 get an action request instead of a skill. This is checked
        // before the alive check, so it also works while the player cannot act.
        if (target != null && target.type > 2) {
          if (!Player.isBlocked()) {
            Service.getInstance().requestAction(target.id);
          }
          return;
        }
        if (target != null && target.isInteractive() && slot == 0) {
          actOnTarget();
          return;
        }
        if (!GameScreen.player.isAlive() || !GameScreen.player.canAct()) {
          return;
        }
        if (skill != null && skill.isReady()) {
          if (!skill.selfCast) {
            byte skillType = skill.getSkillType();
            if (skillType != -1 && target != null && GameScreen.player.state != 3
                && (target == null || target.type == 0 || target.type == 1)) {
              new ObjectList();
              SkillTemplate template;
              if ((template = (SkillTemplate) skillTemplates.get(skillType)) != null) {
                byte level = Player.skillLevels[skillType];
                // A null table or a level past its end gives 1 target; otherwise the entry for the
                // level is used. For example, level 3 with maxTargets {1, 2} gives 1, and level 2
                // gives 2.
                short maxTargets = template.maxTargets == null ? (short) 1
                    : level - 1 >= template.maxTargets.length ? (short) 1 : template.maxTargets[level - 1];
                int manaCost;
                if ((manaCost = template.getManaCost(Player.skillLevels[skillType])) > GameScreen.player.mp
                    && !flagMultiTarget) {
                  Game.showMessage(Texts.notEnoughMana, (byte) 0);
                  return;
                }
                if (!Range.contains(GameScreen.player, target, template.range)) {
                  // out of range: walk toward the target first
                  Player self = GameScreen.player;
                  short targetX = target.x;
                  short targetY = target.y;
                  int range = template.range;
                  // State 8 makes the player walk toward targetX/targetY until within targetRange.
                  // Running is switched off and the player faces the target. Nothing is cast on
                  // this press, so the skill has to be pressed again once in range.
                  self.state = 8;
                  self.targetX = targetX;
                  self.targetY = targetY;
                  self.targetRange = (short) range;
                  if (self.isRunning()) {
                    GameScreen.player.running = false;
                  }
                  GameScreen.player.direction = Direction.fromPoints(GameScreen.player.x, GameScreen.player.y,
                      target.x, target.y);
                  return;
                }
                int range = template.range;
                byte targetType = target.type;
                ObjectList targets = new ObjectList();
                // Multi-target mode takes every monster not in state 5 or 1, with no range or
                // maxTargets limit. It also calls markHit(100) on each one.
                if (flagMultiTarget) {
                  if (target != null && target.type == 1) {
                    targets.add(target);
                  }
                  for (int i = 0; i < monsters.size(); i++) {
                    Character actor;
                    if ((actor = (Character) monsters.get(i)) != null && actor.type == 1 && actor.getState() != 5
                        && actor.getState() != 1) {
                      targets.add(actor);
                      actor.markHit(100);
                    }
                  }
                } else {
                  collect: {
                    if (Range.contains(GameScreen.player, target, range)) {
                      if (targetType == 1) {
                        // The main target counts toward maxTargets. The size check runs before
                        // each add, so the list never holds more than maxTargets entries.
                        if (target.getState() != 8 && target.getState() != 5 && target.getState() != 1
                            && GameScreen.player.canTarget(target)) {
                          targets.add(target);
                        }
                        if (maxTargets == 1) {
                          break collect;
                        }
                        for (int i = 0; i < monsters.size(); i++) {
                          Character actor;
                          // Extra monsters must be within range of the player and must not be the
                          // main target or in state 8, 5 or 1.
                          if ((actor = (Character) monsters.get(i)) != null && actor.getState() != 8
                              && !actor.equals(target) && actor.getState() != 5 && actor.getState() != 1
                              && Range.within(GameScreen.player.x, GameScreen.player.y, actor.getXmonster(),
                                  actor.getYmonster(), range)) {
                            if (targets.size() >= maxTargets) {
                              break;
                            }
                            if (GameScreen.player.canTarget(actor)) {
                              targets.add(actor);
                            }
                          }
                        }
                      }
                      if (targetType == 0) {
                        // Aiming a player skill at yourself clears the list, so no attack happens.
                        if (target.equals(GameScreen.player)) {
                          targets.clear();
                        } else {
                          if (target.getState() != 3 && GameScreen.player.canTarget(target)) {
                            targets.add(target);
                          }
                          if (maxTargets != 1) {
                            for (int i = 0; i < monsters.size(); i++) {
                              Character actor;
                              // Extra player targets must be type 0, not in state 3, visible,
                              // within range by Distance.between and targetable.
                              if ((actor = (Character) monsters.get(i)) != null && actor.type == 0
                                  && !actor.equals(target) && actor.getState() != 3
                                  && Distance.between(GameScreen.player, actor) <= range && actor.isVisible()
                                  && GameScreen.player.canTarget(actor)) {
                                if (targets.size() >= maxTargets) {
                                  break;
                                }
                                targets.add(actor);
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
                if (targets.size() > 0) {
                  if (target != null) {
                    GameScreen.player.direction = Direction.toward(GameScreen.player, target);
                  } else {
                    Character first = (Character) targets.get(0);
                    GameScreen.player.direction = Direction.toward(GameScreen.player, first);
                  }
                  // chatCounter cycles through 0..99 so it fits the single byte written after the
                  // target ids. It is sent with the attack so the local and server sides refer to
                  // the same swing.
                  chatCounter = (chatCounter + 1) % 100;
                  GameScreen.player.attack(targets, template.effectId, template.id, chatCounter);
                  short cooldown = 0;
                  // Offline play animates the attack but sends nothing and sets no shared delay.
                  // The slot cooldown below is then set to 0.
                  if (!Session.isOffline()) {
                    // Target is non-null here because the skill branch required it. Type 1 targets
                    // are sent as message 9 and type 0 targets as message 6. Both use the layout:
                    // count byte, skill byte, one id short per target, counter byte.
                    if (target.type == 1) {
                      Service service = Service.getInstance();
                      Message message = Service.createMessage((byte) 9);
                      try {
                        message.writer().writeByte(targets.size());
                        message.writer().writeByte(skillType);
                        for (int i = 0; i < targets.size(); i++) {
                          Character actor = (Character) targets.get(i);
                          message.writer().writeShort(actor.id);
                        }
                        message.writer().writeByte(chatCounter);
                        service.session.sendMessage(message);
                        message.cleanup();
                      } catch (Exception e) {
                      }
                    } else if (target.type == 0) {
                      Service service = Service.getInstance();
                      Message message = Service.createMessage((byte) 6);
                      try {
                        message.writer().writeByte(targets.size());
                        message.writer().writeByte(skillType);
                        for (int i = 0; i < targets.size(); i++) {
                          Character actor = (Character) targets.get(i);
                          message.writer().writeShort(actor.id);
                        }
                        message.writer().writeByte(chatCounter);
                        service.session.sendMessage(message);
                        message.cleanup();
                      } catch (Exception e) {
                      }
                    }
                    if (!autoAttack) {
                      autoAttack = true;
                      attackStartX = GameScreen.player.x;
                      attackStartY = GameScreen.player.y;
                    }
                    castCount = (castCount + 1) % 5;
                    // itemCounts is indexed by the player's attackSpeed. That value becomes both
                    // the action delay in time units and the cooldown given to every quick slot.
                    actionDelay = Platform.currentTime() + itemCounts[GameScreen.player.attackSpeed];
                    cooldown = itemCounts[GameScreen.player.attackSpeed];
                    for (int i = 0; i < Player.quickSlots.length; i++) {
                      if (Player.quickSlots[i] != null && !noCooldown) {
                        Player.quickSlots[i].setCoolDownChar(cooldown);
                      }
                    }
                  }
                  // The used slot gets setCooldown on top of the shared setCoolDownChar applied to
                  // all slots. noCooldown suppresses both.
                  if (!noCooldown) {
                    Player.quickSlots[slot].setCooldown(cooldown);
                  }
                }
              }
            }
          }
        }
      }
      return;
    }
  }

  /**
   * Loads shared images into static fields. Any exception stops loading at that point and keeps
   * the images already assigned.
   */
  public static void loadImages() {
    try {
      try {
        // A missing or non-numeric vsImg property leaves Layout.vsImage unchanged.
        Layout.vsImage = Byte.parseByte(Props.get("vsImg"));
      } catch (Exception e) {
      }

      hudImages2 = new Image[4];

      int i;
      for (i = 0; i < hudImages2.length; ++i) {
        hudImages2[i] = Game.loadImage("/interface/f" + i + ".png");
      }

      Game.loadImage("/interface/backNum.png");
      imgBack = Game.loadImage("/interface/back.png");
      imgTextField = Game.loadImage("/hd/imgTextfileld.png");
      SpeechBubble.popupImage = Game.loadImage("/interface/popup.png");
      countIcon = Game.loadImage("/interface/khu.png");
      buttonIcon = Game.loadImage("/interface/sao.png");
      gridImage = Game.loadImage("/interface/bt_Speak.png");
      hoverTarget = Game.loadImage("/interface/pk.png");
      Game.loadImage("/interface/rect.png");
      attackIcon = Game.loadImage("/interface/msg.png");
      imgWater = Game.loadImage("/interface/water.png");
      imgLock = Game.loadImage("/interface/lock.png");
      imgColor = Game.loadImage("/interface/color.png");
      imgColor1 = Game.loadImage("/interface/color1.png");
      imgStart = Game.loadImage("/interface/start.png");
      imgQuest = Game.loadImage("/interface/quest.png");
    
      // This block runs only while hudImages is null, so it loads once. The images above are
      // reloaded on every call.
      if (hudImages == null) {
    	
        imgBars = new Image[6];

        for (i = 0; i < imgBars.length; ++i) {
          imgBars[i] = Game.loadImage("/interface/b" + i + ".png");
        }

        effectSprites = new Image[2];

        for (i = 0; i < effectSprites.length; ++i) {
          effectSprites[i] = Game.loadImage("/interface/c" + i + ".png");
        }
        imgBackInfo = Game.loadImage("/interface/backinfo.png");
        barImages = new Image[4];

        for (i = 0; i < barImages.length; ++i) {
          barImages[i] = Game.loadImage("/interface/m" + i + ".png");
        }

        backgroundImage = Game.loadImage("/interface/selected_hand.png");
        Game.loadImage("/hd/bg1.png");
        hudImages = new Image[7];

        for (i = 0; i < hudImages.length; ++i) {
          hudImages[i] = Game.loadImage("/hd/imgCommand" + i + ".png");
        }

        fogImage = Game.loadImage("/hd/imgBackItem.png");
        imgMove = Game.loadImage("/interface/move.png");
        imgStatusInfo = Game.loadImage("/hd/statusInfo.png");
    
        frameImages2 = new Image[4];

        for (i = 0; i < 4; ++i) {
          frameImages2[i] = Game.loadImage("/hd/k" + i + ".png");
        }

        imgMainMenu = Game.loadImage("/hd/mainmenu.png");
        imgMainMenu1 = Game.loadImage("/hd/mainmenu1.png");
        barTile = Game.loadImage("/hd/bg.png");
        imgArrows = new Image[4];
        imgArrows[0] = Game.loadImage("/hd/ar0.png");
        imgArrows[1] = Game.loadImage("/hd/ar1.png");
        imgArrows[2] = Game.loadImage("/hd/ar2.png");
        imgArrows[3] = Game.loadImage("/hd/ar3.png");
        frameImages = new Image[10];

        for (i = 0; i < frameImages.length; ++i) {
          frameImages[i] = Game.loadImage("/hd/bd/imgBD" + i + ".png");
        }

        imgBackgrounds = new Image[3];

        for (i = 0; i < imgBackgrounds.length; ++i) {
          imgBackgrounds[i] = Game.loadImage("/hd/imgBackground" + i + ".png");
        }

        buttonSprites = new Image[2];

        for (i = 0; i < buttonSprites.length; ++i) {
          buttonSprites[i] = Game.loadImage("/hd/imgArrowBig" + i + ".png");
        }

        imgMoney = Game.loadImage("/hd/money.png");
        imgMain = new Image[2];

        for (i = 0; i < imgMain.length; ++i) {
          // Entry 0 loads "3.png" and entry 1 loads "5.png".
          imgMain[i] = Game.loadImage("/hd/main/" + (i == 0 ? "3" : "5") + ".png");
        }

        imgArrowMenu = new Image[2];

        for (i = 0; i < imgArrowMenu.length; ++i) {
          imgArrowMenu[i] = Game.loadImage("/hd/imgArrowMenu" + i + ".png");
        }

        imgTextField2 = Game.loadImage("/hd/imgTextfileld.png");
        imgWearing = Game.loadImage("/hd/iconCharWearing.png");
        backButton = Game.loadImage("/hd/iconTN.png");
        animFrames = new Image[2];

        for (int i2 = 0; i2 < 2; ++i2) {
          animFrames[i2] = Game.loadImage("/hd/menu/bt_menu" + i2 + ".png");
        }

        imgGold = Game.loadImage("/hd/imggold.png");
        imgWaiting = Game.loadImage("/interface/waiting.png");
        cursorImage = Game.loadImage("/hd/check.png");
        frameImage = Game.loadImage("/hd/increase.png");
        imgW = Game.loadImage("/w.png");
        arrowImage = Game.loadImage("/q.png");
        imgCheck = Game.loadImage("/check.png");
        imgPlus = Game.loadImage("/plus.png");
        imgAuto = Game.loadImage("/interface/auto.png");
        imgZero = Game.loadImage("/0.png");
        Game.loadImage("/1.png");
        goldIcon = Game.loadImage("/lv.png");
        hpIcon = Game.loadImage("/interface/hpmp.png");
        iconFocus = Game.loadImage("/event.png");
        // imgPetIcon is assigned only when Flags.petIcons is set, so it can stay null.
        if (Flags.petIcons) {
          imgPetIcon = Game.loadImage("/peticon.png");
        }

        imgPetInfo = Game.loadImage("/petinfo.png");
        elementIcon = Game.loadImage("/h.png");
    
        sprites = new Image[4];

        for (i = 0; i < sprites.length; ++i) {
          sprites[i] = Game.loadImage("/text/" + i + ".png");
        }

        ScreenAssets.loadImages();
      }
    } catch (Exception e) {
      System.out.println(" loi load hinh GameScr");
    }

  }

  /**
   * Picks the next effectPool value in round-robin order. Because the modulus is length - 1, the
   * last pool entry is never used. A pool of 5 cycles through indices 0..3, and a pool of length 1
   * would divide by zero.
   */
  public static void addEffectText(String text, int x, int y, int type, boolean flag) {
    FloatText effect = new FloatText(text, x, y, type, true, effectPool[effectIndex]);
    effectIndex = (effectIndex + 1) % (effectPool.length - 1);
    damageEffects.add(effect);
  }

  /**
   * Zero-damage texts "-0" and "- 0" are not shown. The cell arrays must have at least 15 entries.
   * A cellIds value of -1 marks a free cell and 0 marks a used one. When all 15 cells are used,
   * the text is dropped.
   */
  public final void addFloatText(String text, int type, int x, int y, int speed, int life) {
    if (text.equals("-0")) {
      return;
    }
    if (text.equals("- 0")) {
      return;
    }
    int slot = -1;
    for (int i = 0; i < 15; ++i) {
      if (this.cellIds[i] == -1) {
        slot = i;
        break;
      }
    }
    if (slot == -1) {
      return;
    }

	this.cellTexts[slot] = text;
   this.cellX[slot] = x;
   this.cellY[slot] = y;
   // The horizontal speed gets a random sign and is doubled. For example, speed 3 becomes -6 or 6.
   this.chatSpeedX[slot] = speed * (randomSource.nextInt(2) == 1 ? -2 : 2);
   this.chatLife[slot] = life;
   this.cellIds[slot] = 0;
   this.cellTypes[slot] = type;

  }

  /**
   * Same cell handling as addFloatText, but the speed is kept as given and the life is fixed at -2
   * instead of being passed in.
   */
  public final void addFloatTextOffset(String text, int type, int x, int y, int unusedA, int unusedB, int speed) {
    if (text.equals("-0")) {
      return;
    }
    if (text.equals("- 0")) {
      return;
    }
    int slot = -1;
    for (int i = 0; i < 15; ++i) {
      if (this.cellIds[i] == -1) {
        slot = i;
        break;
      }
    }
    if (slot == -1) {
      return;
    }

	this.cellTexts[slot] = text;
   this.cellX[slot] = x;
   this.cellY[slot] = y;
   this.chatSpeedX[slot] = 1 * speed;
   this.chatLife[slot] = -2;
   this.cellIds[slot] = 0;
   this.cellTypes[slot] = type;

  }

}
