/*
 * Runs the main play screen. Each update advances the world (characters, effects, floating texts,
 * the scripted demo battle and the camera), refreshes the target, then turns taps and keys into
 * movement, targeting, skill use and network messages. render draws the map and characters row by
 * row, shifted by the camera, then resets the transform to draw the HUD, minimap and touch
 * controls on top. Commands built with this screen as listener come back through performAction,
 * whose codes open menus, run NPC quest dialogues and leave or reset the session. Most state is
 * static and reached through Game.gameScreen, so the player, map and lists must exist before
 * update or render run.
 */
package game.scene;

import base.Message;
import engine.SoundSystem;
import engine.Flags;
import engine.Graphics;
import engine.LookupTable;
import engine.MapData;
import engine.MapObject;
import engine.ObjectList;
import engine.Protocol;
import engine.RandomSource;
import engine.ScreenManager;
import engine.Settings;
import game.app.core.Entities;
import game.client.core.Game;
import game.client.effect.FloatText;
import game.client.engine.Direction;
import game.client.engine.Range;
import game.client.engine.SkillTemplate;
import game.client.fx.Particle;
import game.client.model.AreaNpc;
import game.client.model.Character;
import game.client.model.Command;
import game.client.model.Effect;
import game.client.model.EffectLayers;
import game.client.model.Entity;
import game.client.model.FrameTask;
import game.client.model.GameListener;
import game.client.model.Item;
import game.client.model.ItemTemplate;
import game.client.model.Layout;
import game.client.model.Marker;
import game.client.model.Monster101;
import game.client.model.Monster139;
import game.client.model.Monster74;
import game.client.model.Monster91;
import game.client.model.Monster;
import game.client.model.MonsterTemplate;
import game.client.model.NpcCharacter;
import game.client.model.TileLayers;
import game.client.model.Player;
import game.client.model.Quest;
import game.client.model.Skill;
import game.client.model.SpeechBubble;
import game.client.model.StatKind;
import game.client.model.Summon;
import game.client.model.TemplatedMonster;
import game.client.model.Texts;
import game.client.model.SpriteOffset;
import game.client.model.TimedEntity;
import game.client.model.WorldMap;
import game.client.model.effect.Decor;
import game.client.net.Network;
import game.client.screen.GameUtil;
import game.client.screen.MathUtil;
import game.client.screen.SelectScreen;
import game.client.screen.panel.PanelItem;
import game.client.screen.panel.PanelItems;
import game.client.ui.Packet;
import game.core.action.command.GameAction;
import game.core.graphics.effect.EffectManager;
import game.core.logic.CombatUtil;
import game.core.logic.Distance;
import game.core.logic.Geometry;
import game.core.logic.LogicManager;
import game.core.model.ActionQueue;
import game.core.model.CharacterChange;
import game.core.model.MenuItem;
import game.core.model.ResourceCache;
import game.core.model.SkillEffect;
import game.core.model.SpriteMark;
import game.core.model.effect.AnimatedEffect;
import game.core.model.effect.BlastEffect;
import game.core.model.effect.SpawnEffect;
import game.core.model.effect.TrailEffect;
import game.core.ui.path.PathCache;
import java.io.IOException;
import javax.microedition.lcdui.Image;
import render.TextRenderer;
import util.Platform;
import util.Props;
import util.Session;
import widget.TextInput;

/**
 * Game screen and listener for the menu commands it creates. Each Command built with "this"
 * comes back through performAction with its number as the action code. Most state is static, so it
 * is shared by every instance.
 */
public final class GameScreen extends BaseScreen implements GameListener {
  public int firstRow;
  /**
   * Handed to MapScreen as its offsetY when action 1 opens the map; sizeX goes in as its offsetX.
   */
  public static int frameCounter;
  /**
   * Every character on the map, including the player once a map is set up (enterDemoMode adds it).
   * The constructor makes objects refer to this same list. updateWorld keeps it sorted by y so
   * render can draw row by row, and removes entries flagged as removed. Most lookups in this class
   * scan it from start to end.
   */
  public ObjectList monsters = new ObjectList();
  public int cooldownTicks = 0;
  public boolean active = true;
  public static byte attackStyle = 0;
  /**
   * Fifteen parallel slots for rising texts: text, position, horizontal speed, remaining life and
   * style. A cellIds value of -1 marks a free slot. addFloatText and addFloatTextOffset claim a
   * slot by setting it to 0, and updateWorld frees it again when the life reaches 0.
   */
  private String[] cellTexts;
  private int[] cellX;
  private int[] cellY;
  private int[] cellSpeedX;
  private int[] cellLife;
  private int[] cellIds;
  private int[] cellTypes;
  /**
   * Cleared by clearPath. The constructor assigns a fresh list, so building another screen
   * replaces the one shared by every instance.
   */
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
  public boolean chatBoxOpen = false;
  private int swingCounter;
  public boolean optionFlag;
  public static Image[] targetMarkerImages;
  public static Image[] touchImages;
  public static Image[] imgArrows;
  public static Image[] frameImages;
  public static Image[] imgBackgrounds;
  public static Image[] buttonSprites;
  private static Image[] imgMain;
  private static Image[] imgArrowMenu;
  public static Image[] sprites;
  private static Image[] autoToggleImages;
  public static Image[] hudImages;
  public static Image[] barImages;
  public static Image[] imgBars;
  private static Image[] effectSprites;
  private static Image speakIcon;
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
  /**
   * Skill templates indexed by skill type; autoUseSkill reads range, mana cost and maxTargets from
   * them. enterDemoMode appends one template per quick slot.
   */
  public static ObjectList skillTemplates = new ObjectList();
  /**
   * The selected character. It is cleared when its character is removed from the map, by
   * removeObject, by cancelTarget, and while seeking when it is more than 192 px from the player.
   */
  public Character target;
  /**
   * When set, skill use leaves every quick slot's cooldown untouched.
   */
  public static boolean noCooldown;
  /**
   * Multi-target mode: attack skills hit every live monster, the mana check is skipped, and
   * automatic seeking and much of the HUD are turned off.
   */
  public static boolean flagMultiTarget;
  /**
   * Player position recorded at the moment autoAttack switches on.
   */
  private int attackStartX;
  private int attackStartY;
  public static LookupTable lookupA;
  public static LookupTable lookupB;
  public int bonusLevel = 0;
  public int curSp;
  public static int lastTick;
  /**
   * FloatTexts added by addEffectText. updateWorld drops each one once its update returns false,
   * and render draws them after the text cells.
   */
  private static ObjectList damageEffects = new ObjectList();
  public static int maxSp;
  public int buffLevel;
  /**
   * Pause in milliseconds after an attack, indexed by the player's attackSpeed from 0 to 3; a
   * higher speed value gives a shorter pause.
   */
  public static short[] attackSpeedDelays = { 1000, 800, 600, 500 };
  /**
   * Absolute System.currentTimeMillis value before which autoUseSkill returns at once.
   */
  private static long actionDelay;
  public Command leaveCommand;
  public short facing2;
  /**
   * Values handed in turn to each new FloatText by addEffectText.
   */
  private static int[] effectPool = { 0, 6, 12, 18, 24 };
  private static int effectIndex;
  /**
   * The local player, shared with every screen; most methods here read it without checking for
   * null.
   */
  public static Player player;
  /**
   * Counts casts modulo 5, so it cycles from 0 to 4.
   */
  private int castCount;
  /**
   * Set when a skill is used. Movement keys, taps on characters, new paths and cancelTarget clear
   * it. While it is set and no target is held, updateWorld picks the nearest monster.
   */
  public boolean autoAttack;
    /**
     * Visible tile window, in 16 px tiles, recomputed by resetCamera and updateCamera from the
     * camera position.
     */
    public int firstTileX;
    public int firstTileY;
    private int tilesAcross;
    private int tilesDown;
    public int lastTileX;
    public int lastTileY;
    /**
     * Per-frame camera offsets applied by updateCamera while shakeStep runs from 0 to 3; -1 means
     * no shake. The x offsets add up to zero, so the camera ends where it started horizontally.
     */
    private int[] shakeOffsetX = { -1, 2, 1, -2 };
    private int[] shakeOffsetY = { -3, 2, -1, 1 };
    private int shakeStep = -1;
    /**
     * Passed to the login request when returnToLogin reconnects.
     */
    public static String version = "2.9.9";
    public static int sharedIndex;
    /**
     * Set by resetCamera when the map is narrower (or shorter) than the view. That axis is then
     * centred and stays fixed instead of easing.
     */
    private static boolean centeredX;
    private static boolean centeredY;
    public static ObjectList worldObjects = new ObjectList();
    public int stateCode = 0;
    /**
     * View size and its halves, cached by resetCamera; the halves centre the camera on the player
     * or on a point passed to scrollTo.
     */
    private static int viewWidth;
    private static int viewHeight;
    private static int halfViewWidth;
    private static int halfViewHeight;
    public short selectedSlot = -1;
    private boolean menuVisible;
    /**
     * Chat box input. The constructor replaces this instance before setupComponents positions it,
     * and chatBox refers to the replacement.
     */
    public TextInput textInput = new TextInput();
    public TextInput secondaryTextInput = new TextInput();
    public static Image[] images;
    public static Image panelImage;
    public static Image iconImage;
    private boolean panelOpen;
    private boolean firstFrame;
    public static boolean sessionActive;
    private static boolean sessionEnded;
    private static boolean waitingReply;
    public static int statTotal;
    public static int statCurrent;
    private static int sessionTicks;
    public static int statBest;
    private static int tickRate;
    private Command sessionButton;
    private Command leftButton;
    private Command rightButton;
    private Command mapButton;
    private Command autoButton;
    private Command menuIconButton;
    private Command sideButton;
    private Command optionsButton;
    private Command chatButton;
    private byte inputMode;
    private int hudWidth;
    private int hudHeight;
    private int hudRowHeight;
    /**
     * Top-left corner of the minimap on screen, set by layoutMiniMap; mapOrigin refers to the same
     * Marker.
     */
    private Marker miniMapOrigin;
    private static int miniMapWidth;
    private static int miniMapHeight;
    /**
     * Five markers that setupComponents places along the bottom centre.
     */
    private Marker[] controlMarkers;
    private static long lastActionTime;
    private static boolean actionPending;
    private static byte actionType;
    private int bottomY = 0;
    /**
     * Built in the constructor: entries 3, 5, 7 and 9 map to 1 to 4, and every other index maps to
     * 0.
     */
    private int[] slotMapping;
    private ObjectList pendingObjects;
    private int pendingCount;
    private boolean busy;
    private int tickCounter;
    private int delayCounter;
    private boolean locked;
    private byte blinkPhase;
    private static int[] buttonColumnsX;
    private int animationFrame;
    public ObjectList drops;
    public ObjectList members;
    public ObjectList buffs;
    private Effect effect;
    private short effectTimer;
    private short effectX;
    private short effectY;
    private short effectFrame;
    private int scrollX;
    private int scrollY;
    private int scrollSpeed;
    /**
     * Set in the constructor to 4, 0 and -4.
     */
    private int[] bobOffsets;
    private byte bobIndex;
    private byte arrowFrame;
    private byte arrowDirection;
    private short messageTimer;
    private short noticeTimer;
    private ObjectList notices;
    /**
     * Demo formation points. Indices 0 and 1 are the first stops and 2 and 3 the second, read by
     * updateFormation; index 4 is not read there.
     */
    private int[] waypointX;
    private int[] waypointY;
    private int[] spawnDelays;
    private int[] spawnCounts;
    private int[] spawnAltX;
    public static ObjectList messageQueue = new ObjectList();
    private int spawnIndex;
    public static ObjectList pendingMessages = new ObjectList();
    public static boolean dialogOpen;
    public static boolean tradeOpen;
    private int[] scatterX;
    private int[] scatterY;
    public ObjectList chatLines;
    public static int menuIndex;
    public static int menuScroll;
    public static int tabIndex;
    public static int tabScroll;
    public static boolean menuOpened;
    private int start;
    private int gaugeMax;
    private long finish;
	public int layoutX;
	public int layoutY;
	public int layoutWidth;
	public int layoutHeight;
	public static ObjectList overlayDecors = new ObjectList();
	public ObjectList projectiles = new ObjectList();
	public ObjectList partyMembers = new ObjectList();
	/**
	 * set_npc_request searches for noRequest instead of the requested type whenever noRequest is
	 * not -1. It starts at 5.
	 */
	private short npcRequest = -1;
	private short noRequest = 5;
	public boolean flagL1;
	public Marker currentNpc;
	public static byte debugFlag;
	public static LookupTable npcTypes = new LookupTable();
	public static LookupTable npcLevels = new LookupTable();
	public static LookupTable moveRoute = new LookupTable();
	public static LookupTable regionIndex = new LookupTable();
	private static int effectsY;
	/**
	 * Search box for each facing direction: min x, max x, min y, max y, relative to the player.
	 * Direction 0 (down) spans y -30 to 150 and direction 3 (right) spans x -30 to 150, so the box
	 * reaches further on the side the player faces. The four rows match directions 0 to 3 as set
	 * by the movement keys in update.
	 */
	private static int[][] regionBounds = { { -100, 100, -30, 150 }, { -100, 100, -150, 30 }, { -150, 30, -100, 100 }, { -30, 150, -100, 100 } };
	/**
	 * Characters found by the last cycleTarget scan, in list order; later calls step through them.
	 */
	private ObjectList candidates = new ObjectList();
	private short lastKey;
	/**
	 * Markers shown on the minimap; set_npc_request leaves at most one in it.
	 */
	private static ObjectList markers = new ObjectList();
	public static String infoText = "";
	public int attackRange;
	public int colCount;
	public ObjectList npcAreas = new ObjectList();
	public boolean paused;
	public static ObjectList itemList = new ObjectList();
	private int cooldown;
	private boolean moveDone;
	public boolean chatFieldOpen;
  public TextInput chatBox;
  public TextInput chatField;
	private int attackCooldown;
	private boolean clickHandled;
	private boolean seekingTarget;
	public static ObjectList pendingSkills = new ObjectList();
	private static boolean formationStarted;
	public static int lastX;
	public static ObjectList lastObjects;
	private int dragStartX;
	private int dragStartY;
	private int dragTarget;
	public static Item cmdRight;
	private int[] directionSlots = {4, 6, 2, 8}; // keyDown indices for the four directions
	private int targetMarkerFrame;
	private int retargetTicks;
	public String statusText = "";
	public static Character forcedTarget;
	private Command firstButton;
	public static Command bottomCommand;
	public short facing;
	private static int skill0Left;
	private static int skill0Top;
	private static int skill1X;
	private static int skill1Y;
	private static int skill2X;
	private static int skill2Y;
	private static int skill3X;
	private static int skill3Y;
	private static int skill4X;
	private static int skill4Y;
	private static int autoToggleX;
	private static int autoToggleY;
	private static int padHomeY;
	private static int padOriginX;
	private static int padOriginY;
	private boolean actionTaken;
	/**
	 * Index of the pointer that is steering the direction pad, or -1 when none is.
	 */
	private int padPointer = -1;
	private Marker mapOrigin;
	private static int minimapWidth;
	/**
	 * Keys checked in update; a key's position in the array is the skill slot passed to
	 * autoUseSkill. keyCodesA applies normally and keyCodesB in demo mode, where key 5 comes first
	 * and so maps to slot 0.
	 */
	private int[] keyCodesA = {1, 3, 5, 7, 9};
	private int[] keyCodesB = {5, 1, 3, 7, 9};
	public static boolean walkLocked;
	private Marker cursor;
  /**
   * Marks the walk destination; render draws it while the player has a path and a cursor exists.
   */
  private Effect pathMarker = new Effect();
	private short hoverX;
	private short hoverY;
	private short dragX;
	private short dragY;
	private byte keyDirection;
	private byte moveCounter;
	/**
	 * Destination of the current key step, clamped to the map before player.moveTo.
	 */
	private short stepTargetX;
	private short stepTargetY;
	private int savedX;
	private int savedY;
	public boolean followingPath;
	public boolean autoMove;
   public static int counter;
   /**
    * Read by render's minimap code together with expireTime, a time in seconds; resetState clears
    * both.
    */
   private int targetId = -1;
   private static long expireTime;
   private ObjectList menuItems = new ObjectList();
   /**
    * Four colours, chosen by the colour index passed to drawMarker.
    */
   private int[] markerColors;
	public ObjectList decors = new ObjectList();
	public int battleState = 0;
	private boolean paused2 = false;
	public int shakeTimer;
	public static Image iconProgress;
	public static Image levelIcon;
	public static RandomSource randomSource = new RandomSource();
	public static Image autoAttackIcon;
	public static int gold;
	private static boolean autoMode;
	public static boolean showBanner;
	public static int bonus;
	private int animTick;
	private static int cooldownTimer;
	public int levelIndex = 0;
	public int buffCount;
	public int hpBlink;
	private int mpBlink;
	public int hpBlinkColor;
	private int mpBlinkColor;
	public static Image bannerImage;
	public static short[] itemIds;
	private Effect autoMoveX;
	private Effect itemSlotC;
	private Effect healAura;
	public Effect actionButton;
	public short quickItemId;
	private static int padY;
	private int maxBarWidth;
	private static int minimapHeight;
	/**
	 * Colours of the three minimap frames, drawn from the outside in, each one pixel further in.
	 */
	private static int[] minimapBorderColors = { 0x3a2510, 0x9c7a44, 0xe8d2a0 };
	/**
	 * Random offset for the current frame, applied by render with translate before anything else
	 * is drawn.
	 */
	private static int cameraShakeX;
	private static int cameraShakeY;
	/**
	 * Frames of screen shake left. Values above 100 shake only vertically and end after the frame
	 * at 101; values from 1 to 100 shake both ways. Example: 103 gives three vertical frames, then
	 * the timer ends at -1.
	 */
	public static int screenShakeTimer;
	private static int mode;
	private ObjectList itemsList;
	/**
	 * Arrows at the map exits, drawn bobbing on the map and as dots on the minimap; null entries
	 * are skipped.
	 */
	public static ExitArrow[] exitArrows = new ExitArrow[0];
	public boolean hidePad;
	public ObjectList objects = new ObjectList();
	/**
	 * The same list as EffectLayers.above, so effects added here draw over the characters.
	 * localEffects is the below layer, drawn before them.
	 */
	public static ObjectList effects = EffectLayers.above.effects;
	public ObjectList localEffects = EffectLayers.below.effects;
	private int highlightTimer;
	public static ObjectList sharedObjects;
	public static Image focusIcon;
	public static Image overlayImage;
	private boolean toggleFrame;
	private static boolean searchingActive;
	private static boolean searchingTargets;
	public static int pendingIndex;
	public static ObjectList queuedObjects;
	private int pendingTimer;
	private Command bannerAnim;
	// Screen positions of the five touch buttons and of the toggle icon
	private static int button0X;
	private static int button0Y;
	private static int button1X;
	private static int button1Y;
	private static int button2X;
	private static int button2Y;
	private static int button3X;
	private static int button3Y;
	private static int button4X;
	private static int button4Y;
	/**
	 * Frame state per skill slot, passed to each slot's draw when numbered slots are on.
	 */
	private int[] slotStates;
	private int[] slotLabelX;
	/**
	 * Palettes for pickTint: entries 0 to 2 for a value above the reference, 3 to 5 for a value
	 * below it.
	 */
	private static int[] colorHigh = { 0xff3030, 0xff8030, 0xffd030, 0x80ff80, 0x40c0ff, 0xb0b0b0 };
	private static int[] altTints = { 0xc02020, 0xc06020, 0xc0a020, 0x60c060, 0x3090c0, 0x808080 };
	/**
	 * Turn timer: beginTurn arms it for 30 s unless timerDisabled is set.
	 */
	public static boolean timerRunning;
	public static boolean timerDisabled;
	public static long timerDeadline;
	private static int targetMode;
    public static int pathState;
    /**
     * Pathfinding scratch grid indexed [x][y]. enterDemoMode sizes it to the map in tiles, and
     * findPath overwrites it on every search.
     */
    public static byte[][] grid;
    /**
     * Minimap scroll in tiles. findPath copies these into mapShiftX and mapShiftY, so stored path
     * steps are relative to them.
     */
    private static int offsetX, offsetY;
    public static byte mapShiftX, mapShiftY;
    private int lastPathState;
  public static int sizeX;
  public static ObjectList globalObjects = new ObjectList();
  public ObjectList localList = new ObjectList();
  static public String[] npcNames = null;
  public Network network = Network.getInstance();
  public static ObjectList pendingList;
  public short selectedId = -1;
  public static Image shadowImage;
  public static Image focusImage;
  public TextInput extraField = new TextInput();
  private boolean changeSelect = false;
  public static Image[] tileImages;
  public static Image hpBarImage;
  public static Image mpBarImage;
  public static Image expBarImage;
  public static Image targetImage;
  public ObjectList menuList = new ObjectList();
  private boolean targetPending;
  private static String[] dialogLines;
  static private byte dialogIndex;
  public static byte panelState;
  static public boolean infoWarMode;
  public static byte npcState;
  static public boolean demoMode;
  private static boolean regionLoaded;
  public static int focusX;
  public static int focusY;
  // Quests by state: 0 = can be taken, 2 = in progress, 1 = can be handed in
  public static ObjectList availableQuests = new ObjectList();
  public static ObjectList activeQuests = new ObjectList();
  public static ObjectList completableQuests = new ObjectList();
  public static Quest currentQuest;
  public static Quest lastQuest;
  public static LookupTable npcTable = new LookupTable();
  // Lifetime, in seconds, of objects of type 3 and above
  private static int dropLifetime;
  public int frameTick = 0;
  public static int tickCount;
  private static int questTimer;
  private PanelItem hoverInfo = null;
  public static Character lockedTarget;
  private Command acceptCommand;
  private Command backCommand;
  private Command extraCommand;
  public Command pendingCommand;
  static public Monster boss;
  // Per facing direction: min x, max x, min y, max y of the area searched for targets
  private static int[][] directionRanges = regionBounds;
  private ObjectList nearbyTargets = new ObjectList();
  static public boolean pendingReward;
  /**
   * The same table as MonsterTemplate.registry; createCharacter looks ids up in it.
   */
  public static LookupTable monsterTemplates = MonsterTemplate.registry;
  public static MapRegion[] regions;
  /**
   * Demo party data. Entry i gives the class, name and spawn point of resident character i in
   * loadNpcs.
   */
  static private byte[] demoClasses = { Entity.WARRIOR, Entity.ARCHER, Entity.MAGE, Entity.ASSASSIN, Entity.MONK };
  static private String[] demoNames = { "Lan", "Hùng", "Mai", "Tuấn", "Linh" };
  /**
   * Demo monster positions before the shift of -100 in x and -35 in y applied by enterDemoMode.
   */
  private int[] demoMonsterYs = { 210, 240, 270, 230, 260 };
  private int[] demoMonsterXs = { 800, 840, 820, 870, 860 };
  static private int[] spawnXs = { 100, 110, 130, 140, 120 };
  static private int[] spawnYs = { 200, 220, 260, 280, 240 };
  /**
   * Other players. itemCache refers to this same list, so the party loaded by loadNpcs is also
   * what the demo script and AI move.
   */
  public static ObjectList otherPlayers = new ObjectList();
  public static boolean autoFollow;
  public ObjectList battleQueue = new ObjectList();
  public boolean autoOpenMap;
    public int placeIndex;
    public static int vicoWeapons;
    public static byte screenMode = 0;
    public Widgets.HotkeyBar primaryHotkeys = new Widgets.HotkeyBar();
    public Widgets.HotkeyBar secondaryHotkeys = new Widgets.HotkeyBar();
    private static Image barCap;
    public ObjectList spriteMarks = new ObjectList();
    public static boolean autoTargetDisabled;
    private static int idleTicks;
    private static int panelWidth = 120;
    public static Image[] iconSprites;
    public short[] blockedIds;
    /**
     * The same list object as otherPlayers, not a copy; clearing one clears the other.
     */
    public static ObjectList itemCache = otherPlayers;
    private int phaseDelay;
    private int attackDelay;
    /**
     * Party members fighting in the demo AI; updateAi fills it from itemCache while it is empty.
     */
    public static ObjectList activeMobs = new ObjectList();
    public static boolean firstMovesIssued;
    public static boolean formationDone;
    private int[] jitterOffsetsA = { -30, -15, 15, 30 };
    private int[] jitterOffsetsB = { -20, -10, 10, 20 };
    /**
     * Per class index, the values randomSpawnIndex may return: row 0 gives 0 or 1, row 1 always 0.
     */
    private static int[][] spawnTable = { { 0, 1 }, { 0 }, { 1, 0 }, { 0 }, { 1 } };
    /**
     * Demo script state. waypointCasts counts casts at the second waypoints, deathCount is the
     * tick delay before the next script step, goldCount is the party member whose turn it is, and
     * expCount is the script phase.
     */
    public static int waypointCasts;
    public static int deathCount;
    public static int goldCount;
    public static int expCount;
    private static boolean targetsFixed;
    public static boolean spawnStarted;
    /**
     * Ids already returned by getItemDrop, stored as Short objects.
     */
    public ObjectList handedOutDropIds = new ObjectList();

  /**
   * Uses quick slot slot. Depending on the target and the slot, it talks to an interactive target,
   * sends a request for a target of move type 5, drinks a potion, casts a self skill, or walks
   * into range and attacks up to the skill's target limit, sending the hit list and starting
   * cooldowns. Nothing happens while the player is busy, before actionDelay has passed, or while
   * the chat box is open on a keypad device.
   */
  private void autoUseSkill(int slot) {
    if (Player.busy) {
      return;
    }
    // actionDelay is set after each attack; for example attackSpeed 2 blocks further use for 600
    // ms.
    if (actionDelay - System.currentTimeMillis() > 0L) {
      return;
    }
    // The touch buttons in update pass 4 to 8, so this brings them back to quick slot indices 0 to
    // 4.
    if (Game.touchMode && !Platform.keypadMode) {
      slot -= 4;
    }
    if (chatBoxOpen && !Game.touchMode) {
      return;
    }
    // Slot 0 doubles as the talk button while the target is interactive.
    if (target != null && target.isInteractive() && slot == 0) {
      handleNpcAction();
      return;
    }
    // Message 60 carries the target's kind as a byte and its id as a short. The method returns
    // whether or not the send throws.
    if (target != null && target.getTypeMove() == 5) {
      Network service = Network.getInstance();
      byte targetType = target.kind;
      short targetId = target.id;
      Message message = Network.createMessage((byte) 60);
      try {
        message.writer().writeByte(targetType);
        message.writer().writeShort(targetId);
        service.connection.send(message);
        message.cleanup();
        return;
      } catch (Exception e) {
        return;
      }
    }
    // Slots out of range, including negatives left by the touch adjustment, fall through to the
    // final return.
    if (slot >= 0 && slot <= Player.quickSlots.length - 1) {
      Skill skill = Player.quickSlots[slot];
      // A hostile player target is dropped, and auto attack stopped, when the session is locked or
      // the player may not target it.
      if (target != null && target.kind == 0 && !target.isInteractive() && !target.isFriendly()) {
        if (Session.locked) {
          cancelTarget();
          return;
        }
        if (!GameScreen.player.canTarget(target)) {
          cancelTarget();
          return;
        }
      }
      if (skill == null) {
        return;
      }
      // Slot type 2 is a potion and type 1 a skill; other types do nothing.
      if (skill.type == 2) {
        // potion slot: skip when the matching stat is already full
        if (skill.potionKind == StatKind.HP && GameScreen.player.hp >= GameScreen.player.maxHp) {
          return;
        }
        if (skill.potionKind == StatKind.MP && GameScreen.player.mp >= GameScreen.player.maxMp) {
          return;
        }
        // The potion is sent by its id and the slot cooldown restarts; while canUse is false
        // nothing is sent.
        if (skill.canUse()) {
          Network.getInstance().usePotion(skill.getidPotion());
          skill.resetCooldown(0);
          return;
        }
      } else if (skill.type == 1) {
        // A ready self skill needs no target. Its mana cost at the current level must be covered
        // (multi-target mode skips the check), then the cast shows locally, auto attack starts and
        // the skill type is sent. A ready self skill always returns here, cast or not.
        if (skill != null && skill.isReady()) {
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
                castCount = (castCount + 1) % 5;
                Network.getInstance().useSkill((int) skill.getSkillType());
              }
              return;
            }
            return;
          }
        }
        // Objects of kind above 2 are not attacked; an action request is sent for them instead,
        // unless the player is locked.
        if (target != null && target.kind > 2) {
          if (!Player.isLocked()) {
            Network.getInstance().requestAction(target.id);
          }
          return;
        }
        if (target != null && target.isInteractive() && slot == 0) {
          handleNpcAction();
          return;
        }
        if (!GameScreen.player.isAlive() || !GameScreen.player.canAct()) {
          return;
        }
        if (skill != null && skill.isReady()) {
          if (!skill.selfCast) {
            byte skillType = skill.getSkillType();
            // An attack needs a real skill type, a stance other than 3 and a target of kind 0
            // (player) or 1 (monster).
            if (skillType != -1 && target != null && GameScreen.player.stance != 3
                && (target == null || target.kind == 0 || target.kind == 1)) {
              new ObjectList();
              SkillTemplate template;
              if ((template = (SkillTemplate) skillTemplates.get(skillType)) != null) {
                byte level = Player.skillLevels[skillType];
                // Targets per cast come from the template by level, with level 1 at index 0.
                // Example: maxTargets {1, 3, 5} at level 2 gives 3. A missing table or a level
                // past its end gives 1.
                short maxTargets = template.maxTargets == null ? (short) 1
                    : level - 1 >= template.maxTargets.length ? (short) 1 : template.maxTargets[level - 1];
                int manaCost;
                // Mana is checked against the cost at the current level; multi-target mode skips
                // the check.
                if ((manaCost = template.getManaCost(Player.skillLevels[skillType])) > GameScreen.player.mp
                    && !flagMultiTarget) {
                  Game.showMessage(Texts.notEnoughMana, (byte) 0);
                  return;
                }
                // Out of range, the player is put in stance 8 with the target point and range,
                // stops running and turns toward the target; the attack itself is left to a later
                // call.
                if (!Range.contains(GameScreen.player, target, template.range)) {
                  // out of range: walk toward the target first
                  Player self = GameScreen.player;
                  short targetX = target.x;
                  short targetY = target.y;
                  int range = template.range;
                  self.stance = 8;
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
                byte targetType = target.kind;
                ObjectList targets = new ObjectList();
                // Multi-target mode hits every monster not in state 1 or 5 and flags each one with
                // markHit(100).
                if (flagMultiTarget) {
                  if (target != null && target.kind == 1) {
                    targets.add(target);
                  }
                  for (int i = 0; i < monsters.size(); i++) {
                    Character actor;
                    if ((actor = (Character) monsters.get(i)) != null && actor.kind == 1 && actor.getState() != 5
                        && actor.getState() != 1) {
                      targets.add(actor);
                      actor.markHit(100);
                    }
                  }
                } else {
                  collect: {
                    // Normal mode needs the target within range. For a monster target it comes
                    // first when it is alive and targetable, then other live monsters within range
                    // are added until maxTargets is reached.
                    if (Range.contains(GameScreen.player, target, range)) {
                      if (targetType == 1) {
                        if (target.getState() != 8 && target.getState() != 5 && target.getState() != 1
                            && GameScreen.player.canTarget(target)) {
                          targets.add(target);
                        }
                        if (maxTargets == 1) {
                          break collect;
                        }
                        for (int i = 0; i < monsters.size(); i++) {
                          Character actor;
                          if ((actor = (Character) monsters.get(i)) != null && actor.getState() != 8
                              && !actor.equals(target) && actor.getState() != 5 && actor.getState() != 1
                              && Range.within(GameScreen.player.x, GameScreen.player.y, actor.getX(),
                                  actor.getY(), range)) {
                            // The limit is checked before canTarget, so an untargetable monster
                            // does not use up a place.
                            if (targets.size() >= maxTargets) {
                              break;
                            }
                            if (GameScreen.player.canTarget(actor)) {
                              targets.add(actor);
                            }
                          }
                        }
                      }
                      // Targeting oneself empties the list, so no attack follows. Another player
                      // in state 3 is skipped, and extra players must be visible, within range and
                      // targetable.
                      if (targetType == 0) {
                        if (target.equals(GameScreen.player)) {
                          targets.clear();
                        } else {
                          if (target.getState() != 3 && GameScreen.player.canTarget(target)) {
                            targets.add(target);
                          }
                          if (maxTargets != 1) {
                            for (int i = 0; i < monsters.size(); i++) {
                              Character actor;
                              if ((actor = (Character) monsters.get(i)) != null && actor.kind == 0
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
                // No message is sent and no cooldown starts when no target qualified.
                if (targets.size() > 0) {
                  if (target != null) {
                    GameScreen.player.direction = Direction.toward(GameScreen.player, target);
                  } else {
                    Character first = (Character) targets.get(0);
                    GameScreen.player.direction = Direction.toward(GameScreen.player, first);
                  }
                  // swingCounter cycles through 0..99 so it fits the single byte written after the
                  // target ids. It is sent with the attack so the local and server sides refer to
                  // the same swing.
                  swingCounter = (swingCounter + 1) % 100;
                  GameScreen.player.attack(targets, template.effectId, template.id, swingCounter);
                  short slotCooldown = 0;
                  // Offline, the attack plays only locally: nothing is sent and slotCooldown stays
                  // 0.
                  if (!Session.isOffline()) {
                    if (target.kind == 1) {
                      Network service = Network.getInstance();
                      // Message 9 (monsters) and message 6 (players) share one layout: target
                      // count byte, skill type byte, one short id per target, then the swing byte.
                      // Two targets give 1 + 1 + 4 + 1 = 7 bytes. A failed write drops the message
                      // without any notice.
                      Message message = Network.createMessage((byte) 9);
                      try {
                        message.writer().writeByte(targets.size());
                        message.writer().writeByte(skillType);
                        for (int i = 0; i < targets.size(); i++) {
                          Character actor = (Character) targets.get(i);
                          message.writer().writeShort(actor.id);
                        }
                        message.writer().writeByte(swingCounter);
                        service.connection.send(message);
                        message.cleanup();
                      } catch (Exception e) {
                      }
                    } else if (target.kind == 0) {
                      Network service = Network.getInstance();
                      Message message = Network.createMessage((byte) 6);
                      try {
                        message.writer().writeByte(targets.size());
                        message.writer().writeByte(skillType);
                        for (int i = 0; i < targets.size(); i++) {
                          Character actor = (Character) targets.get(i);
                          message.writer().writeShort(actor.id);
                        }
                        message.writer().writeByte(swingCounter);
                        service.connection.send(message);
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
                    // attackSpeedDelays is indexed by the player's attackSpeed. That value becomes both
                    // the action delay in time units and the cooldown given to every quick slot.
                    actionDelay = System.currentTimeMillis() + attackSpeedDelays[GameScreen.player.attackSpeed];
                    slotCooldown = attackSpeedDelays[GameScreen.player.attackSpeed];
                    // Every quick slot gets the shared attack delay through setCoolDownChar; the
                    // slot just used also gets setCooldown below.
                    for (int i = 0; i < Player.quickSlots.length; i++) {
                      if (Player.quickSlots[i] != null && !noCooldown) {
                        Player.quickSlots[i].setCoolDownChar(slotCooldown);
                      }
                    }
                  }
                  // Offline this sets the used slot's cooldown to 0.
                  if (!noCooldown) {
                    Player.quickSlots[slot].setCooldown(slotCooldown);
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
   * Loads the screen's images from resource paths. The large block runs only while hudImages is
   * null, so later calls reload only the first group. Any exception ends loading with a console
   * message; images loaded before it stay set and the rest stay null.
   */
  public static void loadImages() {
    try {
      try {
        // A missing or non-numeric vsImg property leaves Layout.vsImage unchanged.
        Layout.vsImage = Byte.parseByte(Props.get("vsImg"));
      } catch (Exception e) {
      }

      targetMarkerImages = new Image[4];

      int i;
      for (i = 0; i < targetMarkerImages.length; ++i) {
        targetMarkerImages[i] = Game.loadImage("/interface/f" + i + ".png");
      }

      Game.loadImage("/interface/backNum.png");
      imgBack = Game.loadImage("/interface/back.png");
      imgTextField = Game.loadImage("/hd/imgTextfileld.png");
      SpeechBubble.popupImage = Game.loadImage("/interface/popup.png");
      countIcon = Game.loadImage("/interface/khu.png");
      buttonIcon = Game.loadImage("/interface/sao.png");
      speakIcon = Game.loadImage("/interface/bt_Speak.png");
      hoverTarget = Game.loadImage("/interface/pk.png");
      Game.loadImage("/interface/rect.png");
      attackIcon = Game.loadImage("/interface/msg.png");
      imgWater = Game.loadImage("/interface/water.png");
      imgLock = Game.loadImage("/interface/lock.png");
      imgColor = Game.loadImage("/interface/color.png");
      imgColor1 = Game.loadImage("/interface/color1.png");
      imgStart = Game.loadImage("/interface/start.png");
      imgQuest = Game.loadImage("/interface/quest.png");
      autoAttackIcon = Game.loadImage("/interface/autoAttack.png");
    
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
    
        touchImages = new Image[4];

        for (i = 0; i < 4; ++i) {
          touchImages[i] = Game.loadImage("/hd/k" + i + ".png");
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
          imgMain[i] = Game.loadImage("/hd/main/" + (i == 0 ? "3" : "5") + ".png");
        }

        imgArrowMenu = new Image[2];

        for (i = 0; i < imgArrowMenu.length; ++i) {
          imgArrowMenu[i] = Game.loadImage("/hd/imgArrowMenu" + i + ".png");
        }

        imgTextField2 = Game.loadImage("/hd/imgTextfileld.png");
        imgWearing = Game.loadImage("/hd/iconCharWearing.png");
        backButton = Game.loadImage("/hd/iconTN.png");
        autoToggleImages = new Image[2];

        for (int i2 = 0; i2 < 2; ++i2) {
          autoToggleImages[i2] = Game.loadImage("/hd/menu/bt_menu" + i2 + ".png");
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
        // levelIcon and goldIcon refer to the same image.
        goldIcon = Game.loadImage("/lv.png");
        levelIcon = goldIcon;
        hpIcon = Game.loadImage("/interface/hpmp.png");
        iconFocus = Game.loadImage("/event.png");
        // imgPetIcon is loaded only when Flags.petIcons is set; otherwise it stays null.
        if (Flags.petIcons) {
          imgPetIcon = Game.loadImage("/peticon.png");
        }

        imgPetInfo = Game.loadImage("/petinfo.png");
        elementIcon = Game.loadImage("/h.png");
    
        sprites = new Image[4];

        for (i = 0; i < sprites.length; ++i) {
          sprites[i] = Game.loadImage("/text/" + i + ".png");
        }

        // ScreenAssets loads its own images as the last step of the first-time block.
        ScreenAssets.loadImages();
      }
    } catch (Exception e) {
      System.out.println(" loi load hinh GameScr");
    }

  }

  /**
   * Picks the next effectPool value in round-robin order. A pool of 5 cycles through indices 0..4.
   */
  public static void addEffectText(String text, int x, int y, int type, boolean flag) {
    FloatText floatText = new FloatText(text, x, y, type, true, effectPool[effectIndex]);
    effectIndex = (effectIndex + 1) % effectPool.length;
    // render draws these after the text cells, and updateWorld drops each one once its update
    // returns false.
    damageEffects.add(floatText);
  }

  /**
   * Shows text in a free cell, rising from (x, y) with a random horizontal drift. Zero results
   * written as "-0" or "- 0" are not shown, and when all 15 cells are busy the text is dropped
   * without notice.
   */
  public final void addFloatText(String text, int type, int x, int y, int speed, int life) {
    if (text.equals("-0")) {
      return;
    }
    if (text.equals("- 0")) {
      return;
    }
    int slot = -1;
    // The first free cell wins; cells are reused as soon as updateWorld frees them.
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
   // The drift is doubled and given a random sign, and updateWorld adds half of it per tick, so
   // speed 3 moves 3 px a tick left or right.
   this.cellSpeedX[slot] = speed * (randomSource.nextInt(2) == 1 ? -2 : 2);
   // A positive life counts down by one per tick; life 20 frees the cell after 20 ticks.
   this.cellLife[slot] = life;
   this.cellIds[slot] = 0;
   this.cellTypes[slot] = type;

  }

  /**
   * Like addFloatText, but the drift keeps the given sign and size, so updateWorld moves the text
   * by half of speed per tick. The life starts at -2 and counts up to 0, which frees the cell
   * after two ticks.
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
   this.cellSpeedX[slot] = 1 * speed;
   this.cellLife[slot] = -2;
   this.cellIds[slot] = 0;
   this.cellTypes[slot] = type;

  }

    /**
     * Lays out the HUD: both text inputs above the bottom edge, the five control markers, the
     * minimap and the soft-key and image Commands. Each Command is built with this screen as
     * listener, so its number is the performAction code run when it is chosen. The constructor
     * calls it; calling it again rebuilds every Command.
     */
    @Override
    public final void setupComponents() {
        computeLayout();
        textInput.x = 2;
        // Inputs sit 30 px above the bottom on HD screens and 40 px otherwise. compactHud raises
        // them 12 px and leaves 25 px on each side: x is 25 and the width is the screen width
        // minus 50.
        textInput.y = Game.screenHeight - (Game.hd ? 30 : 40);
        textInput.width = Game.screenWidth - 4;
        if (Settings.compactHud) {
            textInput.y -= 12;
            textInput.x = 25;
            textInput.width = Game.screenWidth - 4 - 46;
        }
        textInput.setPlaceholder(Texts.inputPrompt);
        secondaryTextInput.x = 2;
        secondaryTextInput.y = Game.screenHeight - (Game.hd ? 30 : 40);
        secondaryTextInput.width = Game.screenWidth - 4;
        secondaryTextInput.height = 25;
        secondaryTextInput.setPlaceholder(Texts.secondaryPrompt);

        if (Settings.compactHud) {
            secondaryTextInput.y -= 12;
            secondaryTextInput.x = 25;
            secondaryTextInput.width = Game.screenWidth - 4 - 46;
        }
        // Markers are made once and repositioned on each call, spread from 47 px left of the
        // screen centre to 31 px right of it.
        if (controlMarkers == null) {
            controlMarkers = new Marker[5];
            for (int i = 0; i < 5; ++i)
                controlMarkers[i] = new Marker();
        }
        controlMarkers[0].x = Game.centerX - 47;
        controlMarkers[0].y = Game.screenHeight - 19;
        controlMarkers[1].x = Game.centerX - 28;
        controlMarkers[1].y = Game.screenHeight - 19;
        controlMarkers[2].x = Game.centerX - 8;
        controlMarkers[2].y = Game.screenHeight - 20;
        controlMarkers[3].x = Game.centerX + 12;
        controlMarkers[3].y = Game.screenHeight - 19;
        controlMarkers[4].x = Game.centerX + 31;
        controlMarkers[4].y = Game.screenHeight - 19;

        layoutMiniMap();
        panelOpen = false;
        // leftButton sends code 1 (the map, or the map menu) and rightButton code 0 (leave the
        // region).
        leftButton = new Command("", this, 1);
        rightButton = new Command("", this, 0);
        if (Game.hd) {
            rightButton.setPosition(5, 0);
            rightButton.label = Texts.softKeyLabel;
            rightButton.updateLayout();
        }
        if (!Game.hd) {
            // Without HD the left soft key starts focused.
            focusedButton = leftButton;
            rightButton.label = Texts.softKeyLabel;
        }
        // Code 3 opens the chat box in performAction.
        mapButton = new Command("", this, 3);
        mapButton.setindexImage(5);
        mapButton.setPosition(Game.screenWidth - 25 + 1, miniMapHeight);

        // Code 110 sends a follow request and code 111 runs the controller's step 6.
        menuIconButton = new Command("", this, 110);
        menuIconButton.setImgBase("/hd/menu/mqt_0.png");
        menuIconButton.setImgSelect("/hd/menu/mqt_1.png");
        menuIconButton.setBounds(50, 43, 34, 34);

        autoButton = new Command("", this, 111);
        autoButton.setImgBase("/hd/menu/auto_0.png");
        autoButton.setImgSelect("/hd/menu/auto_1.png");
        autoButton.setBounds(10, 40, 34, 34);

        // Code 7 picks the nearest valid target in front of the player.
        sideButton = new Command("", this, 7);
        sideButton.setindexImage(6);
        sideButton.setPosition(Game.screenWidth - 8 - sideButton.width + 2, Game.screenHeight - 145);
        if (!Game.hd) {
            // Keypad skill columns are 35 px apart around the centre; on a 240 px screen they fall
            // at 50, 85, 120, 155 and 190.
            buttonColumnsX = new int[5];
            buttonColumnsX[2] = Game.screenWidth / 2;
            buttonColumnsX[1] = buttonColumnsX[2] - 35;
            buttonColumnsX[0] = buttonColumnsX[2] - 70;
            buttonColumnsX[3] = buttonColumnsX[2] + 35;
            buttonColumnsX[4] = buttonColumnsX[2] + 70;
        }
        // Options (20) closes the chat box and Chat (21) sends its text; back (3) reopens the box
        // and OK (4) closes the popup.
        optionsButton = new Command(Texts.optionsLabel, this, 20);
        chatButton = new Command("Chat", this, 21);
        firstButton = new Command("", this, 9);
        backCommand = new Command("Chat", this, 3);
        acceptCommand = new Command("OK", this, 4);
        extraCommand = new Command("Auto", this, 111);
        // The right soft key starts as the chat command.
        rightCommand = backCommand;
    }

    /**
     * Sets up per-instance state. Order matters: textInput is replaced and given its height before
     * setupComponents positions it, and every cell is marked free before any floating text can be
     * added.
     */
    public GameScreen() {
        int[] mapping = new int[10];
        // Keys 3, 5, 7 and 9 map to 1 to 4; every other index to 0.
        mapping[3] = 1;
        mapping[5] = 2;
        mapping[7] = 3;
        mapping[9] = 4;
        slotMapping = mapping;
        pendingObjects = new ObjectList();
        pendingCount = 0;
        busy = false;
        tickCounter = 0;
        delayCounter = 0;
        locked = false;
        queuedObjects = new ObjectList();
        // The server's objects stand among the map's characters: one list under two names.
        objects = monsters;
        // Drops (type 3 and above) lie 30 s, long enough to walk to them from anywhere in view.
        dropLifetime = 30;
        // Four marker colours, picked by colour index in drawMarker.
        markerColors = new int[] { 16520709, 16499718, 396543, 1101907 };
        blinkPhase = 0;
        animationFrame = 0;
        targetId = -1;
        drops = new ObjectList();
        members = new ObjectList();
        buffs = new ObjectList();
        effect = new Effect();
        effectTimer = 0;
        effectX = 0;
        effectY = 0;
        floatingTexts = new ObjectList();
        effectFrame = 0;
        scrollX = 0;
        scrollY = 0;
        scrollSpeed = 0;
        int[] offsets = new int[3];
        offsets[0] = 4;
        offsets[2] = -4;
        bobOffsets = offsets;
        bobIndex = 0;
        arrowFrame = 0;
        arrowDirection = 0;
        messageTimer = 0;
        noticeTimer = 0;
        notices = new ObjectList();
        waypointX = new int[] { 814, 774, 854, 814, 774 };
        waypointY = new int[] { 259, 275, 319, 339, 319 };
        spawnDelays = new int[] { 5, 10, 15, 20, 25 };
        spawnCounts = new int[] { 5, 10, 15, 20, 25 };
        spawnAltX = new int[] { 1004, 774, 854, 914, 774 };
        spawnIndex = 0;
        scatterX = new int[] { -30, 30, -40, 40, -50, 50, -60, 60, -70, 70 };
        scatterY = new int[] { -10, 10, -15, 15, -20, 20, -25, 25, 5, -5 };
        chatLines = new ObjectList();
        gaugeMax = 100;
        // Takes the view size and camera limits from the current map, and centres on the player if
        // one exists.
        resetCamera();
        inputMode = 0;
        textInput = new TextInput();
        textInput.height = BaseScreen.fontHeight + (Game.hd ? 8 : 2);
        textInput.setFocus(true);
        // chatBox and chatField are aliases of textInput and secondaryTextInput, not copies.
        chatBox = textInput;
        chatField = secondaryTextInput;
        tickRate = 60;
        setupComponents();
        menuVisible = false;
        firstFrame = true;
        cellX = new int[15];
        cellY = new int[15];
        cellLife = new int[15];
        cellTypes = new int[15];
        cellIds = new int[15];
        cellSpeedX = new int[15];
        cellTexts = new String[15];
        // -1 marks a cell free; without this pass addFloatText would find no free cell.
        for (int i = 0; i < 15; i++) {
            cellIds[i] = -1;
        }
        layoutMiniMap();
        hudWidth = 45;
        hudHeight = 71;
        hudRowHeight = 50;
        if (hudRowHeight < 30)
            hudRowHeight = 30;
        bottomY = Game.screenWidth - 20;
        start = 0;
        // finish is one minute from now in Settings time.
        finish = (Settings.currentTime() + 60000L);
    }

    /**
     * Starts a fresh session: clears the action state and both Entities lists and builds the
     * session Command, code 106, which returns to the select screen. On HD screens it sits near
     * the top-right corner.
     */
    public final void resetSession() {
        lastActionTime = 0L;
        actionPending = false;
        actionType = 0;
        sessionTicks = 0;
        sessionActive = true;
        sessionEnded = false;
        Entities.primary.clear();
        Entities.secondary.clear();
        sessionButton = new Command(Texts.sessionLabel, this, 106);
        if (Game.hd) {
            sessionButton.moveTo(Game.screenWidth - sessionButton.width / 2 - 17, 0);
            sessionButton.updateLayout();
        }
    }

    /**
     * Sizes the minimap and pins it to the top-right corner; with no minimap image nothing
     * changes. The height is a fifth of the screen and the width the space right of centre plus
     * 50, each capped at 100 and at the image size. Example: on 320 by 240 the height is 48 and
     * the width 109, capped to 100, so the origin ends at x 220, y 0.
     */
    public final void layoutMiniMap() {
        if (MapData.miniMapImage == null)
            return;
        miniMapHeight = Game.screenHeight / 5;
        if (miniMapHeight > 100) {
            miniMapHeight = 100;
        }
        miniMapOrigin = new Marker(Game.centerX + 50, Game.screenHeight - bottomBarHeight - miniMapHeight);
        miniMapWidth = Game.screenWidth - miniMapOrigin.x - 1;
        if (miniMapWidth > 100) {
            miniMapWidth = 100;
        }
        if (MapData.miniMapImage != null) {
            if (miniMapWidth > MapData.miniMapImage.getWidth()) {
                miniMapWidth = MapData.miniMapImage.getWidth();
            }
            if (miniMapHeight > MapData.miniMapImage.getHeight()) {
                miniMapHeight = MapData.miniMapImage.getHeight();
            }
        }
        miniMapOrigin.x = Game.screenWidth - miniMapWidth;
        miniMapOrigin.y = 0;
        mapOrigin = miniMapOrigin;
        minimapWidth = miniMapWidth;
        // effectsY is the minimap height, so drawEffects starts its list just below the minimap.
        minimapHeight = effectsY = miniMapHeight;
    }

    /**
     * Puts the camera on the player at once, without easing, and recomputes the tile window. Tiles
     * are 16 px; a map smaller than the view is centred instead, which gives a negative camera
     * offset.
     */
    public final void resetCamera() {
        viewWidth = Game.screenWidth;
        viewHeight = Game.screenHeight;
        halfViewWidth = viewWidth >> 1;
        halfViewHeight = viewHeight >> 1;
        int thirdWidth = viewWidth / 3;
        int thirdHeight = viewHeight / 3;
        int twoThirdsWidth = 2 * viewWidth / 3;
        int twoThirdsHeight = 2 * viewHeight / 3;
        int threeQuartersWidth = 3 * viewWidth / 4;
        int threeQuartersHeight = 3 * viewHeight / 4;
        int sixthWidth = viewWidth / 6;
        int sixthHeight = viewHeight / 6;
        // Two extra tiles cover partial tiles at both edges, and one more is added when the width
        // is not a multiple of 24. Example: 320 px gives 22 + 1 = 23 columns; 240 px stays at 17.
        tilesAcross = (viewWidth >> 4) + 2;
        tilesDown = (viewHeight >> 4) + 2;
        if (viewWidth % 24 != 0) {
            tilesAcross++;
        }
        // Largest camera position that keeps the view inside the map.
        maxCameraX = (MapData.widthTiles << 4) - viewWidth;
        maxCameraY = (MapData.heightTiles << 4) - viewHeight;
        if (player != null) {
            cameraX = targetX = player.x - halfViewWidth;
            cameraY = targetY = player.y - halfViewHeight;
        }
        if (cameraX < 0) {
            cameraX = 0;
        }
        if (cameraX > maxCameraX) {
            cameraX = maxCameraX;
        }
        if (cameraY < 0) {
            cameraY = 0;
        }
        if (cameraY > maxCameraY) {
            cameraY = maxCameraY;
        }
        // One extra column on the left, so a tile cut by the left edge is still drawn.
        firstTileX = (cameraX >> 4) - 1;
        if (firstTileX < 0) {
            firstTileX = 0;
        }
        firstTileY = cameraY >> 4;
        lastTileX = firstTileX + tilesAcross;
        lastTileY = firstTileY + tilesDown;
        if (firstTileY < 0) {
            firstTileY = 0;
        }
        if (lastTileY > MapData.heightTiles - 1) {
            lastTileY = MapData.heightTiles - 1;
        }
        centeredY = false;
        centeredX = false;
        // a map smaller than the screen is centred instead of scrolled
        if (MapData.widthPixels < viewWidth + 32) {
            centeredX = true;
            // Example: a 200 px map in a 240 px view gives cameraX -20, a 20 px margin on each
            // side. The centring runs after the clamps, so the negative value stays.
            cameraX = -(viewWidth - MapData.widthPixels) >> 1;
        }
        if (MapData.heightPixels < viewHeight) {
            centeredY = true;
            cameraY = -(viewHeight - MapData.heightPixels) >> 1;
        }
    }

    /**
     * Moves the camera about a quarter of the way to targetX and targetY each frame, keeps it
     * inside the map, adds any shake step and refreshes the tile window. Centred axes do not move.
     */
    public final void updateCamera() {
        // ease towards the target, keeping the sub-pixel remainder in 1/16 steps
        if (cameraX != targetX && !centeredX) {
            // The gap times 4 is added to the 4-bit remainder and the camera moves by that sum
            // over 16, a quarter of the gap. Example: a gap of 100 moves 25; the next gap of 75
            // gives 300, a move of 18 and a remainder of 12.
            stepX = targetX - cameraX << 2;
            fractionX &= 15;
            fractionX += stepX;
            cameraX += fractionX >> 4;
            if (cameraX < 0) {
                cameraX = 0;
            }
            if (cameraX > maxCameraX) {
                cameraX = maxCameraX;
            }
        }
        if (cameraY != targetY && !centeredY) {
            stepY = targetY - cameraY << 2;
            fractionY &= 15;
            fractionY += stepY;
            cameraY += fractionY >> 4;
            if (cameraY < 0) {
                cameraY = 0;
            }
            if (cameraY > maxCameraY) {
                cameraY = maxCameraY;
            }
        }
        // screen shake, one offset per frame
        if (shakeStep >= 0) {
            cameraX += shakeOffsetX[shakeStep];
            cameraY += shakeOffsetY[shakeStep];
            ++shakeStep;
            // After the fourth offset shakeStep returns to -1 and the shake stops.
            if (shakeStep == 4) {
                shakeStep = -1;
            }
            if (cameraX < 0) {
                cameraX = 0;
            }
            if (cameraX > maxCameraX) {
                cameraX = maxCameraX;
            }
            if (cameraY < 0) {
                cameraY = 0;
            }
            if (cameraY > maxCameraY) {
                cameraY = maxCameraY;
            }
        }
        // Tile window as in resetCamera; lastTileX is held to the map width.
        firstTileX = (cameraX >> 4) - 1;
        if (firstTileX < 0) {
            firstTileX = 0;
        }
        firstTileY = cameraY >> 4;
        lastTileX = firstTileX + tilesAcross;
        if (lastTileX > MapData.widthTiles) {
            lastTileX = MapData.widthTiles;
        }
        if (lastTileY >= MapData.heightTiles) {
            lastTileY = MapData.heightTiles;
        }
        lastTileY = firstTileY + tilesDown;
        if (firstTileY < 0) {
            firstTileY = 0;
        }
        if (lastTileY > MapData.heightTiles - 1) {
            lastTileY = MapData.heightTiles;
        }
    }

    /**
     * True when the character is near the view: up to one width beyond either side, one height
     * above the top and one and a half heights below the bottom. Example: width 20 with cameraX
     * 100 on a 240 px screen accepts x from 80 to 360.
     */
    public static boolean isVisible(Character character) {
        return character.getX() >= cameraX - character.getWidth() && character.getX() <= cameraX + Game.screenWidth + character.getWidth() && character.getY() >= cameraY - character.getHeight() && character.getY() <= cameraY + Game.screenHeight + character.getHeight() * 3 / 2 ? true : false;
    }

    /**
     * The margin is given only on the left and top, so an object must start before the right or
     * bottom edge.
     */
    public static boolean isVisible(int x, int y, int width, int height) {
        return x >= cameraX - width && x <= cameraX + Game.screenWidth && y >= cameraY - height && y <= cameraY + Game.screenHeight ? true : false;
    }

    /**
     * Drops the map state and logs in again with the current account. With a non-empty stored
     * password it disconnects and logs in; otherwise the login screen moves to its password step.
     * Counters, menu positions and pending messages are reset either way.
     */
    public static void returnToLogin() {
        worldObjects.clear();
        Game.gameScreen.monsters.clear();
        messageQueue.clear();
        Game.gameScreen.chatLines.clear();
        Entities.primary.clear();
        Entities.secondary.clear();

        String name = Accounts.usernames[Accounts.current];
        String pass = String.valueOf(Accounts.passwords[Accounts.current]);
        // changeState only records 39 in stateCode.
        Game.gameScreen.changeState(39);
        Game.gameScreen.resetSession();
        String id = name;
        String session = pass;
        LoginScreen login = Game.loginScreen;
        if (!session.equals("")) {
            Game.startLoading();
            Network.getInstance().disconnect();
            Network.getInstance().login(id, session, version);
        } else {
            login.step = 1;
            login.userInput.setFocus(false);
            login.passwordInput.setFocus(true);
            login.inputHandler = login.passwordInput.inputHandler;
        }
        statTotal = 0;
        statBest = 0;
        statCurrent = 0;
        menuOpened = false;
        menuIndex = 0;
        menuScroll = 0;
        tabScroll = 0;
        tabIndex = 0;
        waitingReply = false;
        dialogOpen = false;
        tradeOpen = false;
        pendingMessages.clear();
    }

	/**
	 * Lists party members down the left edge, 20 px apart from y 47, each with a shadowed name and
	 * a 30 px health bar.
	 */
	private void drawHealthBars(Graphics g) {
		int count;

		if ((count = partyMembers.size()) <= 0) return;
		for (int j = 0; j < count; ++j) {
			Character member;

			if ((member = (Character) partyMembers.get(j)) == null) continue;
			TextRenderer.shadow.draw(g, member.getName(), 3, 50 + j * 20 + 1 - 3, 0, false);
			TextRenderer.normal.draw(g, member.getName(), 2, 50 + j * 20 - 3, 0, false);
			g.setColor(0);
			g.fillRect(2, 50 + 12 + j * 20 - 3, 30, 3, false);
			// Computed in long, so hp times 30 cannot overflow. The fill is held between 3 and 30,
			// then drawn two pixels narrower inside the frame. Example: 50 of 200 hp gives 7.
			int width = (int) (30L * member.getHp() / member.getMaxHp());
			int fill = Math.max(3, Math.min(30, width));
			g.setColor(-8780515);
			g.fillRect(3, 50 + 12 + j * 20 + 1 - 3, 28, 1, false);
			g.setColor(-645304);
			g.fillRect(3, 50 + 12 + j * 20 + 1 - 3, fill - 2, 1, false);
		}
	}

	/**
	 * Stacks each effect 18 px below the previous one, starting under the minimap.
	 */
	private static void drawEffects(Graphics g) {
		for (int i = 0; i < effects.size(); i++) {
			Effect e;
			if ((e = (Effect) effects.get(i)) != null)
				e.draw(g, Game.tileSize, effectsY + i * 18 + hudImages[5].getHeight() / 2);
		}
	}

	/**
	 * Checked in order: moveRoute equal to 1 gives 2, npcLevels equal to 1 gives 1, npcTypes equal
	 * to 1 gives 0, otherwise -1. A value that does not parse counts as -1, so it is
	 * treated as not 1.
	 */
	public static int getRelation(int npcId) {
		// All three tables are keyed by the id written as a decimal string.
		String routeValue = (String) moveRoute.get(String.valueOf(npcId));
		String levelValue = (String) npcLevels.get(String.valueOf(npcId));
		String typeValue = (String) npcTypes.get(String.valueOf(npcId));
		int value = 0;

		if (routeValue != null) {
			try {
				value = Integer.parseInt(routeValue);
			} catch (Exception e) {
				value = -1;
			}
			if (value == 1) return 2;
		}
		if (levelValue != null) {
			try {
				value = Integer.parseInt(levelValue);
			} catch (Exception e) {
				value = -1;
			}
			if (value == 1) return 1;
		}
		if (typeValue != null) {
			try {
				value = Integer.parseInt(typeValue);
			} catch (Exception e) {
				value = -1;
			}
			if (value == 1) return 0;
		}
		return -1;
	}

	/**
	 * True only when the player is not busy, config flag 0 is on, the map is not a safe zone and
	 * auto attack is active.
	 */
	private boolean canAttackTarget() {
		if (!(player).busy && Game.config.flags[0] && !MapData.safeZone && autoAttack) return true;
		return false;
	}

	/**
	 * Chooses a target. With one already held it steps to the next entry of the last scan; without
	 * one it scans the box in front of the player and takes the nearest allowed character. A
	 * result of kind 100 is never kept.
	 */
	private void cycleTarget(boolean b) {
		if (this.target != null) {
			// cycle to the next candidate of the last scan
			int i;
			i = this.candidates.indexOf(this.target) + 1;
			// A target missing from candidates (index -1 becomes 0) or at the end of the list
			// wraps to the first entry.
			if (!(i < candidates.size()) || !(i >= 0)) i = 0;
			if (this.candidates.size() > 0) this.target = (Character) this.candidates.get(i);
			if (this.target != null && this.target.kind == 100) {
				this.target = null;
			}
		} else {
			Character nearest;
			{
				// Box corners come from regionBounds for the facing direction.
				int x0 = player.x + GameScreen.regionBounds[player.direction][0];
				int x1 = player.x + GameScreen.regionBounds[player.direction][1];
				int y0 = player.y + GameScreen.regionBounds[player.direction][2];
				int y1 = player.y + GameScreen.regionBounds[player.direction][3];

				// 10000 is the starting best distance, so anything further never wins.
				int nearestDistance = 10_000, distance, targetIndex = -1;
				this.candidates.clear();

				for (int i = 0, count = monsters.size(); i < count; i++) {
					final Character candidate;
					candidate = (Character) monsters.get(i);
					if (candidate.x > x0 && candidate.x < x1 && candidate.y > y0 && candidate.y < y1) {
						// Skipped: players in the player's own zone (the player included) and dead
						// characters in states 1, 5 or 8.
						if (candidate.kind == 0 && candidate.zone == player.zone || candidate.isDead() && (candidate.getState() == 1
								|| candidate.getState() == 5 || candidate.getState() == 8)) {
							;
						} else if (candidate.isVisible()) {
							// Moving or waiting characters closer than 32 px are skipped, as are
							// characters in state 8.
							if ((candidate.isMoving() || candidate.isWaiting())
									&& CombatUtil.distance(candidate, player) < 32) {
								;
							} else if (candidate.getState() == 8) {
								;
							} else if (this.canAttackTarget() && ((candidate).getState() == 3
									|| candidate.kind == 3 && Player.isPeaceMode())) {
								;
							} else if ((player).busy || !Game.config.flags[0] || MapData.safeZone
									|| !this.autoAttack || candidate.kind <= 2 || !Player.isPeaceMode()) {
								this.candidates.add(candidate);
								// Manhattan distance, doubled for kinds 3 and 4. Example: an
								// object 40 px away counts as 80 and loses to a monster 70 px
								// away.
								distance = Math.abs(player.x - candidate.x) + Math.abs(player.y - candidate.y);
								if (candidate.kind == 3 || candidate.kind == 4) distance <<= 1;
								if (distance < nearestDistance) {
									nearestDistance = distance;
									targetIndex = i;
								}
							}
						}
					}
				}
				if (targetIndex == -1) {
					nearest = null;
				} else if (this.target == null && targetIndex < this.monsters.size()) {
					nearest = (Character) this.monsters.get(targetIndex);
				} else {
					Game instance = Game.instance;
					if (Distance.between(player.x, player.y, this.target.x, this.target.y) > Game.tileSize / 2) {
						this.target = null;
					}
					nearest = this.target;
				}
			}
			this.target = nearest;
			if (this.target != null && this.target.kind == 100) {
				this.target = null;
			}
		}
	}

	/**
	 * Puts a bubble with the text just above the character's head; empty text leaves any existing
	 * bubble as it is.
	 */
	public static void showSpeech(Character adventurer, String text, int speed) {
		if (!text.equals("")) {
			(adventurer.bubble = new SpeechBubble(speed, text, 1)).setPosition(adventurer.x,
					adventurer.y - adventurer.getHeight());
		}
	}

	/**
	 * Marks the NPC of the given type on the minimap. While noRequest is not -1 (it starts at 5)
	 * that value is searched for instead and npcRequest is left unchanged. The first NpcCharacter
	 * with a matching npcId becomes currentNpc and the only entry in markers; with no match
	 * nothing changes.
	 */
	public final void set_npc_request(short npcType) {
		Marker marker;
		if (noRequest != -1) npcType = noRequest;
		else {
			this.npcRequest = npcType;
		}
		for (int i = 0, size = monsters.size(); i < size; i++) {
			Character ch;
			if ((ch = (Character) this.monsters.get(i)) instanceof NpcCharacter) {
				if (((NpcCharacter) ch).npcId == npcType) {
					marker = new Marker(ch.x, ch.y);
					this.currentNpc = marker;
					markers.removeAllElements(); markers.add(marker);
					return;
				}
			}
		}
		return;
	}

	/**
	 * Each marker's frame picks its colour in drawMarker.
	 */
	private void drawMarkers(Graphics g) {
		for (int i = 0; i < markers.size(); i++) {
			Marker marker = (Marker) markers.get(i);
			this.drawMarker(g, marker, marker.frame);
		}
	}

	private void checkSpecialFlag() {
		if (this.lastKey == 17) {
			final boolean hasArrows = player.hasArrows;
		}
	}

	/**
	 * Returns a list with at most one entry: the first monster (kind 1) in monsters order, which
	 * after updateWorld's sort is the one highest on the map. The list is empty when there is
	 * none.
	 */
	public final ObjectList getTargetFirst() {
		Character ch;
		ObjectList list = new ObjectList();
		for (int i = 0, size = monsters.size(); i < size; i++) {
			if ((ch = (Character) (this.monsters.get(i))).kind == 1) {
				list.add(ch);
				return list;
			}
		}
		return list;
	}

	/**
	 * One frame: the world advances, the target is refreshed, then taps are handled (text boxes
	 * first, then the pad, skill buttons, minimap and world), and finally keys for skills and
	 * stepping. Several paths return early and leave the later stages for the next frame.
	 */
	@Override
	public final void update() {
		// The world moves first, so the distance checks below use this frame's positions.
		updateWorld();
		// In multi-target mode the marker stays at frame 0 and the target is neither refreshed nor
		// sought.
		if (flagMultiTarget) {
			this.targetMarkerFrame = 0;
		} else {
			if (this.seekingTarget) {
				if (this.target != null && this.target.kind == 0) {
					this.target.refreshState();
				}

				// A dead target that is still attacking or moving is dropped once more than 60 px
				// away. Any target beyond 192 px is dropped and seeking stops; the check below
				// then starts seeking again.
				if (this.target != null && this.target.isDead() && (this.target.isAttacking() || this.target.isMoving()) && CombatUtil.distance(player, this.target) > 60) {
					this.target = null;
				}

				if (this.target != null && CombatUtil.distance(player, this.target) > 192) {
					this.target = null;
					this.seekingTarget = false;
				}
			}

			if (this.target != null) {
				if (this.target.kind != 0 && this.target.kind != 1) {
					this.targetMarkerFrame = 0;
				} else if (this.target.getMaxHp() > 0) {
					// Frame from remaining health in quarters, reversed. Full health gives 4, held
					// to 3, then 0; 30 of 100 hp gives 1, then 2. render uses the frame times 10
					// as the sprite row.
					this.targetMarkerFrame = (byte)(int)(this.target.getHp() * 4L / (long)this.target.getMaxHp());
					if (this.targetMarkerFrame > 3) {
						this.targetMarkerFrame = 3;
					}

					this.targetMarkerFrame = (byte)Math.abs(this.targetMarkerFrame - 3);
				}
			} else {
				this.targetMarkerFrame = 0;
			}

			if (forcedTarget == null && Game.modal == null) {
				// Seeking restarts when there is no target or it is beyond 192 px.
				if ((this.target == null || this.target != null && CombatUtil.distance(player, this.target) > 192) && !this.seekingTarget) {
					this.seekingTarget = true;
				}

				if (this.retargetTicks >= 0) {
					--this.retargetTicks;
				}

				// A scan runs every 30 frames while seeking, and never while auto attack is on.
				if (this.seekingTarget && this.retargetTicks <= 0 && !this.autoAttack) {
					int nearestDistance = 100000000;
					int nearestIndex = -1;
					this.retargetTicks = 30;

					for (int i = 0; i < this.monsters.size(); ++i) {
						Character candidate;
						int distance;
						// Candidates are anyone but the player: players only when dead or when
						// refreshState returns true, monsters only when not in states 1, 5 or 8
						// and not of move type 4 or 6. The closest by CombatUtil.distance wins.
						if ((candidate = (Character)this.monsters.get(i)) != null && !candidate.equals(player) && (candidate.kind != 0 || candidate.isDead() || candidate.refreshState()) && (candidate.kind != 1 || candidate.getState() != 1 && candidate.getState() != 5 && candidate.getState() != 8 && candidate.getTypeMove() != 4 && candidate.getTypeMove() != 6) && (distance = CombatUtil.distance(player, candidate)) < nearestDistance) {
							nearestDistance = distance;
							nearestIndex = i;
						}
					}

					if (nearestIndex == -1) {
						this.seekingTarget = false;
					}

					Character candidate;
					// The nearest one replaces the target only if it differs, is still allowed, is
					// selectable and, when dead, lies within 60 px.
					if (nearestIndex != -1 && !(candidate = (Character)this.monsters.get(nearestIndex)).equals(this.target) && (candidate.kind != 1 || candidate.getState() != 1 && candidate.getState() != 5 && candidate.getState() != 8 && candidate.getTypeMove() != 4 && candidate.getTypeMove() != 6) && (!candidate.isDead() || CombatUtil.distance(candidate, player) <= 60) && candidate.isSelectable()) {
						this.target = candidate;
					}
				}
			}
		}

		// This is reset every update. When set, the pointer is over the button sized by
		// autoToggleImages[0], and the whole tap handling block below is skipped.
		this.clickHandled = false;
		if (Game.modal == null && Game.hitTest(autoToggleX, autoToggleY, Graphics.imageWidth(autoToggleImages[0]), Graphics.imageHeight(autoToggleImages[0]), 0) && Game.isPointerReady() && !MapData.isLoading()) {
			this.clickHandled = true;
			if (!Game.lock.locked && Game.modal == null && !Game.dialogState.open && Game.pressed[0] && Game.justPressed[0] && player.getState() != 3) {
				Game.actions.clearActions();
			}
		}
		// The auto and menu image buttons take a tap under the condition that draws them.
		if (!flagMultiTarget && Game.focus == this && this.autoButton != null && (this.autoButton.takeTap() | this.menuIconButton.takeTap())) {
			// The single | in the test above runs takeTap on both buttons, so neither misses a tap
			// in the same frame.
			this.clickHandled = true;
		}

		// A tap in the 35 px top-left corner performs firstButton, whose code is 9.
		if (Game.hitTest(0, 0, 35, 35, 0) && !MapData.isLoading() && Game.pressed[0] && Game.justPressed[0]) {
			this.firstButton.perform();
		}

		if (this.chatBoxOpen && Game.inputEnabled && Game.justPressed[0]) {
			// Choice 0 closes the box, 1 sends its text through handleCommand and 2 clears it.
			// Each consumes the press and ends this update.
			switch (Game.dialogChoice()) {
			case 0:
				Game.clearTouch();
				Game.closeMenu();
				this.chatBoxOpen = false;
				Game.justPressed[0] = false;
				return;
			case 1: {
				String text = this.chatBox.getText();
				this.chatBox.setText("");
				this.handleCommand(text);
				Game.justPressed[0] = false;
				return;
			}
			case 2:
				this.chatBox.clear();
				Game.justPressed[0] = false;
				return;
			default:
				break;
			}
		}

		if (this.chatFieldOpen && Game.inputEnabled && Game.justPressed[0]) {
			switch (Game.dialogChoice()) {
			case 0:
				Game.clearTouch();
				Game.closeMenu();
				this.chatFieldOpen = false;
				Game.justPressed[0] = false;
				return;
			case 1: {
				String text = this.chatField.getText();
				this.chatField.setText("");
				this.handleCommand(text);
				Game.justPressed[0] = false;
				return;
			}
			case 2:
				this.chatField.clear();
				Game.justPressed[0] = false;
				return;
			default:
				break;
			}
		}

		// a tap above an open text box closes it
		if (this.chatBoxOpen && Game.inputEnabled) {
			if (Game.justPressed[0] && Game.mouseY[0] < this.chatBox.y) {
				this.chatBoxOpen = false;
				this.chatBox.setText("");
				Game.justPressed[0] = false;
			}
			// While a box is open with input enabled, the rest of update waits.
			return;
		}

		if (this.chatFieldOpen && Game.inputEnabled) {
			if (Game.justPressed[0] && Game.mouseY[0] < this.chatField.y) {
				this.chatFieldOpen = false;
				this.chatField.setText("");
				Game.justPressed[0] = false;
			}
			return;
		}

		// Breaking out of clickInput skips the rest of tap handling; the key checks below still
		// run.
		clickInput: {
			if (!this.clickHandled) {
				// Control taps are ignored while a bottom command, a modal, a dialog, the lock or
				// busy actions are up, and in multi-target mode while a path is being walked.
				if (bottomCommand == null && (!flagMultiTarget || player.path == null) && !Game.actions.busy && Game.modal == null && (!Game.dialogState.open && !Game.lock.locked && Game.modal == null)) {
					this.actionTaken = false;

					for (int i = 0; i < Game.touched.length; ++i) {
						if (!this.autoMove) {
							// The pad is ignored while auto move is on and in demo mode.
							if (Game.touched[i] && !Settings.demo) {
								this.padPointer = i;
								// virtual direction pad
								if (Game.hitTest(0, padHomeY - 10, 100, 84, i)) {
									// A 10 px dead zone around the pad centre (padOriginX + 32, padOriginY +
									// 32) swallows the touch without choosing a direction.
									if (CombatUtil.pointDistance(padOriginX + 32, padOriginY + 32, Game.mouseX[i], Game.mouseY[i]) > 10) {
										int angle;
										// Angles above 45 up to 135 give direction 3, above 135 up
										// to 225 give 0, above 225 up to 315 give 2, and the rest
										// 1. directionSlots then turns directions 0, 1, 2, 3 into
										// keys 4, 6, 2, 8. Example: angle 180 gives direction 0,
										// which holds key 4.
										int direction = (angle = Distance.angle(Game.mouseX[i] - (padOriginX + 32), Game.mouseY[i] - (padOriginY + 32))) > 45 && angle <= 135 ? 3
												: angle > 135 && angle <= 225 ? 0 : angle > 225 && angle <= 315 ? 2 : 1;
										Game.clearTouch();
										if (direction == 0) {
											menuChoice = 2;
										} else if (direction == 1) {
											menuChoice = 1;
										} else if (direction == 2) {
											menuChoice = 0;
										} else {
											menuChoice = 3;
										}

										this.actionTaken = true;
										// attackCooldown 3 holds off world taps for the next
										// frames.
										this.attackCooldown = 3;
										this.cooldown = 3;
										Game.keyDown[this.directionSlots[direction]] = true;
									} else {
										Game.clearTouch();
									}
								}
							} else if (this.padPointer == i) {
								// When the steering pointer lifts, the pad returns to its home
								// position.
								this.padPointer = -1;
								padOriginX = 20;
								padOriginY = padHomeY;
								this.dragStartX = 0;
								this.dragStartY = -1;
								this.dragTarget = -1;
							}
						}

						if (Game.hitTest(0, 0, 34, 34, i)) {
							// menuChoice 9 is the value the popup check further down reacts to.
							menuChoice = 9;
							this.actionTaken = true;
						} else {
							boolean touching = Game.touched[i];
						}

						// Skill buttons: the large one at skill0Left, skill0Top is 42 px square,
						// the others 30 px square centred on their points. They pass 4 to 8 (0 to
						// 4 in demo mode) to autoUseSkill, and each marks its key (5, 1, 3, 7 or
						// 9) in Game.keyConsumed.
						if (Game.justPressed[i] && Game.hitTest(skill0Left, skill0Top, 42, 42, i) && Game.isPointerReady()) {
							this.cooldown = 3;
							menuChoice = 4;
							if (Settings.demo) {
								menuChoice -= 4;
							}

							this.autoUseSkill(menuChoice);
							this.actionTaken = true;
							if (Game.pressed[i] && Game.justPressed[i] && !Settings.demo) {
								Game.keyConsumed[5] = true;
							}

							Game.justPressed[i] = false;
						}

						if (Game.justPressed[i] && Game.hitTest(skill1X - 15, skill1Y - 15, 30, 30, 0) && Game.isPointerReady()) {
							this.cooldown = 3;
							menuChoice = 5;
							if (Settings.demo) {
								menuChoice -= 4;
							}

							this.autoUseSkill(menuChoice);
							this.actionTaken = true;
							if (Game.pressed[i] && Game.justPressed[i]) {
								Game.keyConsumed[1] = true;
							}

							Game.justPressed[i] = false;
						}

						if (Game.justPressed[i] && Game.hitTest(skill2X - 15, skill2Y - 15, 30, 30, i) && Game.isPointerReady()) {
							this.cooldown = 3;
							menuChoice = 6;
							if (Settings.demo) {
								menuChoice -= 4;
							}

							this.autoUseSkill(menuChoice);
							this.actionTaken = true;
							if (Game.pressed[i] && Game.justPressed[i]) {
								Game.keyConsumed[3] = true;
							}

							Game.justPressed[i] = false;
						}

						if (Game.justPressed[i] && Game.hitTest(skill3X - 15, skill3Y - 15, 30, 30, i) && Game.isPointerReady()) {
							this.cooldown = 3;
							menuChoice = 7;
							if (Settings.demo) {
								menuChoice -= 4;
							}

							this.autoUseSkill(menuChoice);
							this.actionTaken = true;
							if (Game.pressed[i] && Game.justPressed[i]) {
								Game.keyConsumed[7] = true;
							}

							Game.justPressed[i] = false;
						}

						if (Game.justPressed[i] && Game.hitTest(skill4X - 15, skill4Y - 15, 30, 30, i) && Game.isPointerReady()) {
							this.cooldown = 3;
							menuChoice = 8;
							if (Settings.demo) {
								menuChoice -= 4;
							}

							this.autoUseSkill(menuChoice);
							this.actionTaken = true;
							if (Game.pressed[i] && Game.justPressed[i]) {
								Game.keyConsumed[9] = true;
							}

							Game.justPressed[i] = false;
						}

						if (!Game.touched[i] && menuChoice == 9 && this.popup != null) {
							this.popup.update();
						}

						if (Game.pressed[i]) {
							Game.keyDown[8] = false;
							Game.keyDown[6] = false;
							Game.keyDown[4] = false;
							Game.keyDown[2] = false;
						}
					}
				}

				// World taps: only when no control took the tap and the point lies outside the
				// skill buttons, the auto-attack icon area and, unless in demo mode, the 30 px box
				// at the right edge 40 px from the top.
				if (!this.actionTaken) {
					if (!Game.actions.busy && (!flagMultiTarget || formationStarted) && (Game.overlay == null || !Game.overlay.visible) && !Player.inMenu
							&& Game.modal == null && !Game.lock.locked && !Game.dialogState.open
							&& !Game.hitTest(skill0Left, skill0Top, 50, 50, 0) && !Game.hitTest(skill4X - 14, skill4Y - 14, 28, 28, 0)
							&& !Game.hitTest(skill3X - 14, skill3Y - 14, 28, 28, 0) && !Game.hitTest(skill2X - 14, skill2Y - 14, 28, 28, 0)
							&& !Game.hitTest(skill1X - 14, skill1Y - 14, 28, 28, 0)
							&& !Game.hitTest(Game.viewWidth - Graphics.imageWidth(arrowImage) - 5 - minimapWidth, 5, 30, 30, 0) && bottomCommand == null
							&& (!Game.hitTest(Game.viewWidth - 30, 40, 30, 30, 0) || Settings.demo)) {
						// attackCooldown, set to 3 by pad and skill taps, must pass below zero
						// before a world tap is taken.
						if (this.attackCooldown >= 0) {
							--this.attackCooldown;
						}

						if (Game.hitTest(0, 0, Game.viewWidth, Game.viewHeight, 0)) {
							// a short tap on the minimap walks to that tile unless it lies inside an NPC's area
							if (Game.hitTest(this.mapOrigin.x, this.mapOrigin.y, minimapWidth, effectsY, 0) && Game.justPressed[0]) {
								int dragDx = Game.releaseX[0] - Game.mouseX[0];
								int dragDy;
								// Only a short tap counts: press and release within 10 px on both
								// axes.
								if (Math.abs(dragDy = Game.releaseY[0] - Game.mouseY[0]) < 10 && Math.abs(dragDx) < 10) {
									if (this.cursor == null) {
										this.cursor = new Marker(0, 0);
									}

									// Minimap pixels are tiles, so a tap 12 px right of and 7 px
									// below the origin picks tile (12, 7), world point (194, 114).
									this.cursor.x = (short)(0 + Game.mouseX[0] - this.mapOrigin.x);
									this.cursor.y = (short)(0 + Game.mouseY[0] - this.mapOrigin.y);
									player.path = null;
									if (!MapData.isBlocked((this.cursor.x << 4) + 2, (this.cursor.y << 4) + 2, 2)) {
										int targetX = (this.cursor.x << 4) + 2;
										int targetY = (this.cursor.y << 4) + 2;
										boolean insideArea = false;
										if (this.npcAreas.size() != 0) {
											int count = this.npcAreas.size();
											for (int j = 0; j < count; ++j) {
												Character npc;
												NpcCharacter area;
												// Each area NPC defines a rectangle; a destination
												// inside one is not walked to.
												if ((npc = (Character)this.npcAreas.get(j)) != null
														&& targetX >= (area = (AreaNpc)npc).getLimxL() && targetX <= area.getLimxR()
														&& targetY >= area.getLimyU() && targetY <= area.getLimyD()) {
													insideArea = true;
													break;
												}
											}
										}

										if (!insideArea) {
											player.lastPosX = player.x;
											player.lastPosY = player.y;
											player.lastTileX = player.x;
											player.lastTileY = player.y;
											// The start position is saved before the path is built
											// from the player's tile to the cursor tile.
											this.pathMarker.mode = 8;
											player.path = this.findPath(player.x / 16, player.y / 16, this.cursor.x, this.cursor.y);
											player.pathIndex = 0;
											Game.justPressed[0] = false;
											break clickInput;
										}
									}
								}
							}

							this.seekingTarget = false;
							if (this.attackCooldown < 0 && Game.justPressed[0]) {
								// Screen point to world point by adding the camera.
								int worldX = cameraX + Game.mouseX[0];
								int worldY = cameraY + Game.mouseY[0];
								targetSearch: {
									if (this.target != null) {
										if (this.target.kind != 10) {
											int count = this.monsters.size();
											int j = 0;
											while (true) {
												if (j >= count) {
													break targetSearch;
												}

												Character clicked;
												// Hit box around a character's feet: 20 px either
												// side, and from 60 px above to 20 px below.
												// Example: a character at y 100 is hit by taps from
												// y 40 to 120.
												if (Math.abs((clicked = (Character)this.monsters.get(j)).x - worldX) <= 20
														&& Math.abs(clicked.y - 20 - worldY) <= 40) {
													this.seekingTarget = false;
													this.autoAttack = false;
													Game.justPressed[0] = false;
													// The tapped character is on the current target's
													// team: interact, talk, or attack a player target.
													if (this.target.teamId == clicked.teamId) {
														if (player.canInteract(this.target)) {
															this.handleNpcAction();
														}

														if (this.target.kind == 1) {
															this.handleNpcAction();
															break;
														}

														if (this.target.isDead()) {
															this.handleNpcAction();
															break;
														}

														if (clicked.kind == 0) {
															if (((Entity)this.target).lockOn == -1) {
																boolean hostile;
																// Hostility is always on for forced-hostile maps and
																// in pk mode 6. In pk mode -1 it holds against
																// targets whose pk type is not 0 or 6; otherwise it
																// holds when the player's mode is set (not -1, 0 or
																// 6) and equals the target's type, or the target's
																// type is -1. Example: mode 2 against type 2 is
																// hostile.
																if (MapData.forceHostile) {
																	hostile = true;
																} else if (player.pkMode == 6) {
																	hostile = true;
																} else if (player.pkMode == -1 && this.target.getTypePK() != 0 && this.target.getTypePK() != 6) {
																	hostile = true;
																} else {
																	hostile = player.pkMode != -1 && player.pkMode != 0 && player.pkMode != 6
																			&& (player.pkMode == this.target.getTypePK() || this.target.getTypePK() == -1);
																}

																if (hostile) {
																	if (!player.canInteract(this.target)) {
																		// A hostile player that cannot be interacted with
																		// gets the player action menu.
																		this.showNpcMenu();
																	}
																	break;
																}
															}

															// Otherwise the first skill button's value is used,
															// which is slot 0 after autoUseSkill's touch
															// adjustment.
															this.autoUseSkill(4);
															break;
														}

														if (this.target.kind == 2 && clicked.kind == 2) {
															short targetSprite = ((NpcCharacter)this.target).spriteId;
															short clickedSprite = ((NpcCharacter)clicked).spriteId;
															short clickedSpriteCopy = ((NpcCharacter)clicked).spriteId;
															this.handleNpcAction();
															break;
														}

														this.handleNpcAction();
														if (Game.actions.holds[0] && this.target.kind != 2 || clicked.kind != 2) {
															if (!this.followingPath) {
																this.savedX = this.target.x;
																this.savedY = this.target.y;
															}

															this.followingPath = true;
															break;
														}

														this.followingPath = true;
														break;
													}

													// A character of another team becomes the target if
													// selectable; one more than 30 px away is followed
													// or walked to.
													if (clicked.teamId != player.teamId) {
														boolean unselectable = false;
														if (!clicked.isSelectable()) {
															unselectable = true;
														}

														if (!unselectable) {
															this.target = clicked;
															this.seekingTarget = false;
														}

														if (Math.abs(clicked.x - player.x) > 30 || Math.abs(clicked.y - player.y) > 30) {
															if ((this.target.kind != 2 || clicked.kind != 2) && Game.actions.holds[0]) {
																this.followingPath = true;
															}

															if (this.autoMove) {
																this.moveToTile((int)clicked.x, (int)clicked.y);
															}

															this.seekingTarget = false;
															if (player.path != null) {
																this.autoAttack = false;
															}
														}

														if (clicked.isSelectable()) {
															this.target = clicked;
														}

														if (Game.actions.holds[0] && this.target.kind != 2 || clicked.kind != 2) {
															this.followingPath = true;
														}
													}
													break;
												}

												++j;
											}

											break clickInput;
										}

										// For a target of kind 10 the tap is tested against a box
										// from 2 to 30 px right of each character and from 0 to 30
										// px below it.
										if (player.x >= this.hoverX) {
											short maxX = this.dragX;
											if (player.x <= 32 && player.y >= this.hoverY) {
												short maxY = this.dragY;
												if (player.y <= 32) {
													int count = this.monsters.size();
													for (int j = 0; j < count; ++j) {
														Character clicked = (Character)this.monsters.get(j);
														if (worldX >= clicked.x + 2 && worldX <= clicked.x + 30 && worldY >= clicked.y
																&& worldY <= clicked.y + 30) {
															Game.justPressed[0] = false;
															if (this.target.teamId != -1 && this.target.teamId == clicked.teamId) {
																if (player.stance == 0) {
																	this.handleNpcAction();
																}
																break clickInput;
															}

															if (clicked.teamId != player.teamId && (this.autoMove || Settings.demo)) {
																this.moveToTile(worldX, worldY);
																if (player.path != null) {
																	this.autoAttack = false;
																}
															}
															break clickInput;
														}
													}
												}
											}
										}
									} else {
										// With no target, the last selectable character under the
										// tap in list order wins, since the loop does not stop at
										// the first match: dead characters, monsters that are not
										// summoned, and players.
										int count = this.monsters.size();
										for (int j = 0; j < count; ++j) {
											Character clicked;
											if ((clicked = (Character)this.monsters.get(j)) != null && clicked.isSelectable()
													&& Math.abs(clicked.x - worldX) <= 20 && Math.abs(clicked.y - 20 - worldY) <= 40
													&& !clicked.equals(player)) {
												if (clicked.isDead()) {
													this.target = clicked;
												}

												if (clicked.kind == 1 && !clicked.isSummoned()) {
													this.target = clicked;
												}

												if (clicked.kind == 0) {
													this.target = clicked;
												}

												this.seekingTarget = false;
												this.autoAttack = false;
											}
										}
									}
								}

								// In auto-move or demo mode every world tap also walks there; a
								// dead player's new path is dropped and the stall prompt is shown.
								if (this.autoMove || Settings.demo) {
									this.moveToTile(worldX, worldY);
									if (player.path != null) {
										if (player.isDead()) {
											player.path = null;
											this.confirmCancelStall();
										}

										this.autoAttack = false;
									}
								}
							}
						}
					}
				}
			}
		}

		// Keys, outside demo mode and while no input is enabled: the position in keyCodesA is the
		// skill slot. Key 5 (position 2) on a dead target talks instead of attacking, and in
		// stance 3 any key talks.
		if (!Settings.demo && !Game.inputEnabled) {
			for (int i = 0; i < this.keyCodesA.length; ++i) {
				if (Game.isKeyPressed(this.keyCodesA[i])) {
					if (player.stance != 3 && (this.target == null || !this.target.isDead() || i != 2)) {
						this.autoUseSkill(i);
						break;
					}

					this.handleNpcAction();
					break;
				}
			}
		} else if (Settings.demo) {
			// Demo keys: key 5 comes first, so it is slot 0.
			for (int i = 0; i < this.keyCodesB.length; ++i) {
				if (Game.isKeyPressed(this.keyCodesB[i])) {
					if (player.stance != 3 && (this.target == null || !this.target.isDead() || i != 0)) {
						this.autoUseSkill(i);
						break;
					}

					this.handleNpcAction();
					break;
				}
			}
		}

		// Key 11 clears queued actions and ends the frame.
		if (Game.isKeyPressed(11)) {
			Game.actions.clearActions();
			return;
		}

		byte stance = player.stance;
		if (Game.lock.locked) {
			Game.keyConsumed[5] = false;
			return;
		}

		// Stepping reads the held keys in Game.keyDown, which the pad also sets, and runs only
		// when isKeyPressed reports none of 2, 4, 6 and 8 this frame.
		if (!Game.isKeyPressed(2) && !Game.isKeyPressed(4) && !Game.isKeyPressed(6) && !Game.isKeyPressed(8)) {
			// Only stances 0, 1 and 4 may step, and any open menu, dialog or text box blocks it.
			if (player.stance == 1 || player.stance == 0 || player.stance == 4) {
				if (bottomCommand == null && player.canAct() && Game.modal == null && !this.chatBoxOpen && !Game.dialogState.open && player.stance != 3
						&& (!flagMultiTarget || player.path == null) && !Player.inMenu) {
					if (Game.isKeyPressed(2)) {
						this.keyDirection = 1;
					}

					if (Game.isKeyPressed(4)) {
						this.keyDirection = 2;
					}

					if (Game.isKeyPressed(6)) {
						this.keyDirection = 3;
					}

					if (Game.isKeyPressed(8)) {
						this.keyDirection = 4;
					}

					boolean moved = false;
					short startX = player.x;
					short startY = player.y;
					short heading = player.direction;
					short step = player.stepSize;
					// Up: direction 1, one stepSize toward y 0. A blocked target falls back to
					// tryMove with an 8 px step; success ends the frame, otherwise no step is
					// taken. Down, left and right below follow the same shape with directions 0, 2
					// and 3.
					if (Game.keyDown[2]) {
						if (player.isDead()) {
							this.confirmCancelStall();
							return;
						}

						this.autoAttack = false;
						this.checkSpecialFlag();
						walkLocked = false;
						moved = true;
						player.direction = 1;
						this.stepTargetX = player.x;
						this.stepTargetY = (short)(player.y - step);
						player.path = null;
						// Top edge: the step is abandoned when it would reach y 0 or above.
						if (this.stepTargetY <= 0) {
							this.stepTargetY = player.y;
							return;
						}

						try {
							if (MapData.isBlocked(this.stepTargetX, this.stepTargetY, 2)) {
								this.stepTargetY = player.y;
								if (player.tryMove(0, -8)) {
									this.moveDone = true;
									player.canMove = false;
									return;
								}

								moved = false;
							}
						} catch (Exception e) {
							// An error in the block test leaves the player in place on this axis.
							this.stepTargetY = player.y;
							e.printStackTrace();
						}
					} else if (Game.keyDown[8]) {
						if (player.isDead()) {
							this.confirmCancelStall();
							return;
						}

						this.autoAttack = false;
						this.checkSpecialFlag();
						walkLocked = false;
						moved = true;
						player.direction = 0;
						this.stepTargetX = player.x;
						player.path = null;
						this.stepTargetY = (short)(player.y + step);
						// Bottom edge: the map is heightTiles times 16 px tall.
						if (this.stepTargetY > MapData.heightTiles << 4) {
							this.stepTargetY = player.y;
							return;
						}

						try {
							if (MapData.isBlocked(this.stepTargetX, this.stepTargetY, 2)) {
								this.stepTargetY = player.y;
								if (player.tryMove(0, 8)) {
									this.moveDone = true;
									player.canMove = false;
									return;
								}

								moved = false;
							}
						} catch (Exception e) {
							this.stepTargetY = player.y;
							e.printStackTrace();
						}
					} else if (Game.keyDown[4]) {
						if (player.isDead()) {
							this.confirmCancelStall();
							return;
						}

						this.autoAttack = false;
						this.checkSpecialFlag();
						walkLocked = false;
						moved = true;
						player.direction = 2;
						this.stepTargetX = (short)(player.x - step);
						this.stepTargetY = player.y;
						player.path = null;
						// Left edge, as for the top.
						if (this.stepTargetX <= 0) {
							this.stepTargetX = player.x;
							return;
						}

						try {
							if (MapData.isBlocked(this.stepTargetX, this.stepTargetY, 2)) {
								this.stepTargetX = player.x;
								if (player.tryMove(-8, 0)) {
									this.moveDone = true;
									player.canMove = false;
									return;
								}

								moved = false;
							}
						} catch (Exception e) {
							this.stepTargetX = player.x;
							e.printStackTrace();
						}
					} else if (Game.keyDown[6]) {
						if (player.isDead()) {
							this.confirmCancelStall();
							return;
						}

						this.autoAttack = false;
						this.checkSpecialFlag();
						walkLocked = false;
						moved = true;
						player.direction = 3;
						this.stepTargetY = player.y;
						player.path = null;
						this.stepTargetX = (short)(player.x + step);
						// Right edge: steps reaching the map width are abandoned.
						if (this.stepTargetX >= MapData.widthTiles << 4) {
							this.stepTargetX = player.x;
							return;
						}

						try {
							if (MapData.isBlocked(this.stepTargetX, this.stepTargetY, 2)) {
								this.stepTargetX = player.x;
								if (player.tryMove(8, 0)) {
									this.moveDone = true;
									player.canMove = false;
									return;
								}

								moved = false;
							}
						} catch (Exception e) {
							this.stepTargetX = player.x;
							e.printStackTrace();
						}
					}

					boolean stepFlag = player.stepFlag;
					// The step target is clamped to the map once more before moveTo; moveCounter
					// counts the steps taken.
					if (moved) {
						player.moving = false;
						if (this.stepTargetX < 0) {
							this.stepTargetX = player.x;
						}

						if (this.stepTargetY < 0) {
							this.stepTargetY = player.y;
						}

						if (this.stepTargetX > MapData.widthTiles << 4) {
							this.stepTargetX = player.x;
						}

						if (this.stepTargetY > MapData.heightTiles << 4) {
							this.stepTargetY = player.y;
						}

						player.moveTo(this.stepTargetX, this.stepTargetY);
						this.moveDone = true;
						player.canMove = false;
						++this.moveCounter;
					}
				}
			}

			return;
		}
	}

   /**
    * Closes menus, forgets the minimap target and asks the network layer to clear its requests.
    */
   public final void resetState() {
      Game.closeMenus();
      this.targetId = -1;
      expireTime = 0L;
      Network.getInstance().clearRequests();
   }

   /**
    * Acts on the target with the primary button: objects of kind above 2 are selected on the
    * server, monsters get a skill when auto skill is on, and NPCs open their talk or quest flow.
    * Stance 3 blocks everything outside multi-target mode.
    */
   private void handleNpcAction() {
      if(player.stance == 3 && !flagMultiTarget) {
         return;
      }

      // Clears the player's focus before any branch.
      player.focus = null;
      if(this.target != null && this.target.kind > 2) {
         if(!Player.isLocked()) {
            Network.getInstance().selectTarget(this.target.id);
         }
         return;
      }

      if(this.target != null && this.target.kind == 1) {
         // Collects the attack skills, numbered as touch buttons (slot plus 4).
         this.menuItems.clear();
         if(Game.autoSkill) {
            int i;
            for(i = 0; i < Player.quickSlots.length; ++i) {
               if(Player.quickSlots[i] != null && Player.quickSlots[i].type == 1) {
                  MenuEntry entry;
                  (entry = new MenuEntry()).slot = i + 4;
                  this.menuItems.add(entry);
               }
            }

            // With no attack skill in the quick slots nothing happens.
            if(this.menuItems.size() == 0) {
               return;
            }

            if(this.menuItems.size() == 1) {
               MenuEntry entry;
               if((entry = (MenuEntry)this.menuItems.get(0)) != null) {
                  // altSkillLayout takes the touch offset back off.
                  if(Settings.altSkillLayout) {
                     entry.slot -= 4;
                  }

                  this.autoUseSkill(entry.slot);
                  return;
               }
            } else {
               MenuEntry entry;
               // cycle through the available skills on each call
               if((entry = (MenuEntry)this.menuItems.get(this.menuIndex)) != null) {
                  if(Settings.altSkillLayout) {
                     entry.slot -= 4;
                  }

                  this.autoUseSkill(entry.slot);
                  ++this.menuIndex;
                  if(this.menuIndex > this.menuItems.size() - 1) {
                     this.menuIndex = 0;
                  }

                  return;
               }
            }
         }
      }

      if(this.target != null && this.target.isNpc()) {
         // NPCs with both talk text and a command name use the quest flow for quest states 0, 1
         // and 2 and plain talk otherwise; NPCs missing either go straight to talk.
         if(!this.target.getStrTalk().equals("") && !this.target.getCmdName().equals("")) {
            if(this.target != null && !this.target.getStrTalk().equals("")) {
               player.focus = null;
               if(this.target.getStateQuest() != 1 && this.target.getStateQuest() != 2 && this.target.getStateQuest() != 0) {
                  Network.getInstance().talkToNpc(this.target.getIDNpc());
               } else {
                  ObjectList options = new ObjectList();
                  MenuEntry questEntry;
                  (questEntry = new MenuEntry()).npcId = this.target.getIDNpc();
                  questEntry.iconId = this.target.getIDicon();
                  questEntry.questState = this.target.getStateQuest();
                  questEntry.talkText = this.target.getStrTalk();
                  Command questCommand = new Command(Texts.quest, this, 11, questEntry);
                  // Without a talk entry in npcTable the quest command runs at once, with a sound
                  // for quests that can be taken or handed in. Otherwise a menu offers talk (code
                  // 10) and quest (code 11).
                  if(!this.hasNpcTalk((short)this.target.getIDNpc())) {
                     if(this.target.getStateQuest() == 0 || this.target.getStateQuest() == 1) {
                        SoundSystem.post(28, SoundSystem.channel);
                     }

                     questCommand.perform();
                     return;
                  }

                  SoundSystem.post(28, SoundSystem.channel);
                  options.add(new Command(Texts.talk, this, 10));
                  options.add(questCommand);
                  Game.menu.open(options, -1, -1, this.target.getStrTalk(), this.target.getIDicon());
                  Game.closeMenus();
               }
            }
            return;
         }

         Network.getInstance().talkToNpc(this.target.getIDNpc());
      }
   }

   /**
    * Opens the menu for a player target: six fixed actions with codes 19, 16, 15, 22, 23 and 101,
    * plus clan invite (24) when the player may invite and the target has no clan (-1). Other
    * targets clear menu flag 5; with no target the dismount prompt may show.
    */
   private void showNpcMenu() {
      if(this.target != null) {
         if(this.target.kind == 0) {
            ObjectList options;
            (options = new ObjectList()).add(new Command(Texts.playerActions[0], 19));
            options.add(new Command(Texts.playerActions[1], 16));
            options.add(new Command(Texts.playerActions[2], 15));
            options.add(new Command(Texts.playerActions[3], 22));
            options.add(new Command(Texts.playerActions[4], 23));
            options.add(new Command(Texts.playerActions[5], 101));
            if(player.canInviteClan() && this.target.getidClan() == -1) {
               options.add(new Command(Texts.inviteClan, 24));
            }

            Game.menu.open(options);
            return;
         }

         Game.menuFlags[5] = false;
      } else {
         confirmDismount();
      }

   }

   /**
    * Asks to dismount, only while mounted (horseId not -1); the confirm command carries code 21.
    */
   private static void confirmDismount() {
      if(player.horseId != -1) {
         Game.showConfirm("Ngựa sẽ bị mất nếu rương đồ không còn chỗ. Bạn có muốn xuống ngựa không ?", new Command("Có", 21));
      }
   }

   /**
    * Closes menus and asks to cancel the stall; the confirm command carries code 108.
    */
   private static void confirmCancelStall() {
      Game.closeMenus();
      Game.showConfirm("Bạn có muốn hủy gian hàng không?", new Command("Có", 108));
   }

   /**
    * Draws a 3 px dot with a 4 px outline on the minimap at the marker's tile. The dot is held 4
    * px inside the left and top edges and 6 px inside the right and bottom. Example: offset 0,
    * width 100 and x 1700 px give tile 106, drawn at 94. A null marker draws nothing.
    */
   private void drawMarker(Graphics g, Marker marker, int colorIndex) {
      if(marker != null) {
         int x = marker.x / 16;
         int y = marker.y / 16;
         // keep the marker inside the visible minimap area
         if(x - 4 <= offsetX) {
            x = offsetX + 4;
         } else if(x + 6 > offsetX + minimapWidth) {
            x = offsetX + minimapWidth - 6;
         }

         if(y - 4 <= offsetY) {
            y = offsetY + 4;
         } else if(y + 6 > offsetY + effectsY) {
            y = offsetY + effectsY - 6;
         }

         g.setColor(this.markerColors[colorIndex]);
         g.fillRect(x, y, 3, 3, false);
         g.setColor(-1);
         g.drawRect(x - 1, y - 1, 4, 4, false);
      }

   }

   /**
    * Both draws use flag true.
    */
   public static void drawFramedText(Graphics g, String text, int x, int y, int anchor, TextRenderer font) {
      // shadow copy one pixel down and right, then the text itself
      TextRenderer.shadow.drawString(g, text, x + 1, y + 1, anchor, true);
      font.drawString(g, text, x, y, anchor, true);
   }

   /**
    * As drawFramedText, with the flag passed through to both draws.
    */
   public static void drawLabel(Graphics g, String text, int x, int y, int anchor, TextRenderer font, boolean flag) {
      TextRenderer.shadow.drawString(g, text, x + 1, y + 1, anchor, flag);
      font.drawString(g, text, x, y, anchor, flag);
   }

	/**
	 * Draws one frame: world layers in camera space, then the HUD in screen space. An exception
	 * ends the frame at the point it happened, so the later layers are missing for that frame.
	 */
	@Override
	public final void render(Graphics graphics) {
		int n;
		try {
			// An inactive screen draws nothing.
			if (!this.active) {
				return;
			}
			Game.applyTransform(graphics);
			Graphics gfx2 = graphics;
			// screen shake
			cameraShakeX = 0;
			cameraShakeY = 0;
			if (screenShakeTimer > 0) {
				if (screenShakeTimer > 100) {
					cameraShakeY = Packet.random(3);
					// 101 ends a vertical shake; the decrement below then leaves -1.
					if (screenShakeTimer == 101) {
						screenShakeTimer = 0;
					}
				} else {
					cameraShakeY = Packet.random(3);
					cameraShakeX = Packet.randomRange(0, 2);
				}
				--screenShakeTimer;
			}
			gfx2.translate(cameraShakeX, cameraShakeY);

			// Fills the background with a solid colour whenever curSp is not -1.
			if (this.curSp != -1) {
				graphics.setColor(-16333831);
				graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight, false);
			}

			n = 0;
			// shakeTimer adds a 0 or 1 px jitter that moves the world right and up together.
			if (this.shakeTimer > 0) {
				n = randomSource.nextInt(2);
			}
			graphics.translate(-GameScreen.cameraX + n, -cameraY - n);
			try {
				// Sprite marks of layer 0 go under the map; drawSpriteMarks draws only while
				// paused.
				this.drawSpriteMarks(graphics, 0);
				MapData.render(graphics);
			} catch (Exception exception) {
			}
			// The walk marker shows only while a path exists and a cursor was placed.
			if (player.path != null && this.cursor != null) {
				this.pathMarker.draw(graphics);
			}

			EffectLayers.below.draw(graphics);
			int i;
			for (i = 0; i < this.decors.size(); ++i) {
				Decor decor;
				if ((decor = (Decor)this.decors.get(i)) == null) continue;
				decor.draw(graphics);
			}
			i = 0;
			int i2 = 0;
			try {
				if (MapData.objects != null) {
					// map objects and characters are drawn row by row so that lower rows overlap upper ones
					for (int row = this.firstTileY - (Packet.viewWidth / (MapData.tileSize * Graphics.zoom) + 1); row < this.lastTileY + (Packet.viewWidth / (MapData.tileSize * Graphics.zoom) + 1); ++row) {
						// Map objects must be stored in row order: i is shared across rows, and
						// the inner loop stops at the first object of a later row.
						if (mode == 1) {
							int objectCount = MapData.objects.size();
							while (i < objectCount) {
								MapObject obj;
								if ((obj = (MapObject)MapData.objects.get(i)) == null) break;
								if (obj.row == row) {
									int cameraLeft = GameScreen.cameraX;
									SpriteOffset sprite = (SpriteOffset)MapObject.spriteCache.get(String.valueOf(obj.type + Packet.layerOffset));
									int px;
									// Objects whose column, plus any sprite offset, lies more than
									// one object width off screen are skipped.
									if (((px = (obj.col << 4) + (sprite != null ? sprite.offsetX : (short)0)) < cameraLeft - obj.getWidth() || px - obj.getWidth() > cameraLeft + Game.screenWidth) ? false : true) {
										TileLayers layers;
										// Tile layers are keyed by the row and column joined as
										// text. Front parts draw before the object and back parts
										// after it.
										if ((layers = (TileLayers)MapData.tileLayers.get(String.valueOf(row) + obj.col)) != null) {
											for (int k = 0; k < layers.front.size(); ++k) {
												MapObject part;
												(part = (MapObject)layers.front.get(k)).draw(graphics);
											}
										}
										obj.draw(graphics);
										if (layers != null) {
											for (int k = 0; k < layers.back.size(); ++k) {
												MapObject part;
												(part = (MapObject)layers.back.get(k)).draw(graphics);
											}
										}
									}
								} else if (obj.row > row) break;
								++i;
							}
						}
						int monsterCount = this.monsters.size();
						// Monsters are drawn only for rows firstTileY through lastTileY + 2. A
						// monster's row is y >> 4, so y 40 falls in row 2. Null entries are
						// skipped but still advance the cursor. Monsters are only drawn when
						// MapData.objects is non-null.
						if (row >= this.firstTileY && row <= this.lastTileY + 2) {
							Character ch;
							while (i2 < monsterCount && ((ch = (Character)this.monsters.get(i2)) == null || ch.y >> 4 <= row)) {
								if (ch != null && isVisible(ch) && !ch.hidden) {
									ch.draw(graphics);
								}
								++i2;
							}
						}
					}
					MapData.renderFront(graphics);
				}
			} catch (Exception exception) {
			}
			// Layer 1 sprite marks go over the characters.
			this.drawSpriteMarks(graphics, 1);
			// marker above the selected target
			Graphics gfx4 = graphics;
			GameScreen scene = this;
			// The target marker is drawn only within distance 192 of the player. The marker frame
			// comes from targetMarkerFrame * 10, and Game.tick % 7 makes it bob between 0 and 6 pixels.
			if (this.target != null && (scene.target == null || CombatUtil.distance(player, scene.target) <= 192)) {
				if (flagMultiTarget) {
					if (scene.target != null) {
						gfx4.drawRegion(targetMarkerImages[2], 0, scene.targetMarkerFrame * 10, 15, 10, 0, scene.target.x, scene.target.y - scene.target.getHeight() + Game.tick % 7, 3, false);
					}
				} else if (scene.target != null && (scene.target.kind != 1 || scene.target.getState() != 8)) {
					// Marker heights: friendly targets 20 px above the head, hostile monsters and
					// players at the head (10 px higher for monsters with a coloured name),
					// objects above kind 2 at y - 20, and others 30 px above the head. Mounted
					// targets get no marker.
					if (scene.target.isFriendly()) {
						if (scene.target.mount == null) {
							gfx4.drawRegion(targetMarkerImages[2], 0, scene.targetMarkerFrame * 10, 15, 10, 0, scene.target.x, scene.target.y - scene.target.getHeight() - 20 + Game.tick % 7, 3, false);
						}
					} else if (scene.target.kind != 2 && scene.target.kind <= 2 && !scene.target.isFriendly()) {
						if (scene.target.getHp() >= 0 && scene.target.getMaxHp() > 0 && scene.target.mount == null) {
							int offsetY = 0;
							if (scene.target.kind == 1 && scene.target.getColorName() > 0) {
								offsetY = -10;
							}
							gfx4.drawRegion(targetMarkerImages[2], 0, scene.targetMarkerFrame * 10, 15, 10, 0, scene.target.x, scene.target.y - scene.target.getHeight() + Game.tick % 7 + offsetY, 3, false);
						}
					} else if (scene.target.kind > 2) {
						if (scene.target.mount == null) {
							gfx4.drawRegion(targetMarkerImages[2], 0, scene.targetMarkerFrame * 10, 15, 10, 0, scene.target.x, scene.target.y - 20 + Game.tick % 7, 3, false);
						}
					} else if (scene.target.mount == null) {
						gfx4.drawRegion(targetMarkerImages[2], 0, scene.targetMarkerFrame * 10, 15, 10, 0, scene.target.x, scene.target.y - scene.target.getHeight() - 30 + Game.tick % 7, 3, false);
					}
				}
			}
			for (i = 0; i < overlayDecors.size(); ++i) {
				Decor decor;
				if ((decor = (Decor)overlayDecors.get(i)) == null) continue;
				decor.draw(graphics);
			}

			// Targetable characters collected here are reused as the minimap dots.
			ObjectList visible = new ObjectList();
			int monsterCount = this.monsters.size();
			for (i = 0; i < monsterCount; ++i) {
				Character ch;
				if ((ch = (Character)this.monsters.get(i)) != null) {
					ch.drawLabel(graphics);
				}
				if (ch != null && ch.isTargetable()) {
					visible.add((Object)ch);
				}
			}
			if (exitArrows != null) for (i = 0; i < exitArrows.length; ++i) {
				if (exitArrows[i] == null) continue;
				int arrowPos = exitArrows[i].x;
				int mapSize = MapData.widthTiles;
				if (exitArrows[i].y > 0) {
					arrowPos = exitArrows[i].y;
					mapSize = MapData.heightTiles;
				}
				ExitArrow arrow = exitArrows[i];
				// The arrow and its label bob along the arrow's size vector by up to 5 steps,
				// repeating every 6 ticks.
				graphics.drawRegion(arrowImage, 0, 0, Graphics.imageWidth(arrowImage), Graphics.imageHeight(arrowImage), ExitArrow.frameTable[arrow.frame], arrow.x + Game.tick % 6 * arrow.sizeX, arrow.y + Game.tick % 6 * arrow.sizeY, 3, false);
				drawFramedText(graphics, arrow.text, arrow.textX + Game.tick % 6 * arrow.sizeX, arrow.textY + Game.tick % 6 * arrow.sizeY, arrow.textAlign, TextRenderer.normal);
			}
			EffectLayers.above.draw(graphics);
			Graphics gfx6 = graphics;
			GameScreen scene2 = this;
			try {
				int cell = 0;
				while (cell < 15) {
					// Type 2 uses the highlight font and other types share the light style;
					// useSmallFont adds a 1 px shadow.
					if (scene2.cellIds[cell] != -1) {
						if (scene2.cellTypes[cell] != 0) {
							if (scene2.cellTypes[cell] == 2) {
								if (Settings.useSmallFont) {
									TextRenderer.shadow.draw(gfx6, scene2.cellTexts[cell], scene2.cellX[cell] + 1, scene2.cellY[cell] + 1, 0, false);
									TextRenderer.highlight.draw(gfx6, scene2.cellTexts[cell], scene2.cellX[cell], scene2.cellY[cell], 0, false);
								} else {
									String text = scene2.cellTexts[cell];
									int textX = scene2.cellX[cell];
									int textY = scene2.cellY[cell];
									Fonts.shadow.draw(gfx6, text, textX, textY, 0, false);
								}
							} else if (Settings.useSmallFont) {
								TextRenderer.shadow.draw(gfx6, scene2.cellTexts[cell], scene2.cellX[cell] + 1, scene2.cellY[cell] + 1, 0, false);
								TextRenderer.light.draw(gfx6, scene2.cellTexts[cell], scene2.cellX[cell], scene2.cellY[cell], 0, false);
							} else {
								TextRenderer.draw(gfx6, scene2.cellTexts[cell], scene2.cellX[cell], scene2.cellY[cell]);
							}
						} else if (Settings.useSmallFont) {
							TextRenderer.shadow.draw(gfx6, scene2.cellTexts[cell], scene2.cellX[cell] + 1, scene2.cellY[cell] + 1, 0, false);
							TextRenderer.light.draw(gfx6, scene2.cellTexts[cell], scene2.cellX[cell], scene2.cellY[cell], 0, false);
						} else {
							TextRenderer.draw(gfx6, scene2.cellTexts[cell], scene2.cellX[cell], scene2.cellY[cell]);
						}
					}
					++cell;
				}
				for (i = 0; i < damageEffects.size(); ++i) {
					Particle particle;
					if ((particle = (Particle)damageEffects.get(i)) == null) continue;
					particle.draw(gfx6);
				}
			}
			catch (Exception exception) {
			}
			if (pendingSkills.size() > 0) {
				boolean mapDirty = MapData.dirty;
				if (pendingSkills.size() > 0) {
					// Entries are cast to Summon for drawing.
					for (i = 0; i < pendingSkills.size(); ++i) {
						Character ch;
						if ((ch = (Summon)pendingSkills.get(i)) == null) continue;
						ch.draw(graphics);
					}
				}
			}
			// The bottom bar and the warning line go under the HUD, which is drawn from here on.
			Game.applyTransform(graphics);
			this.drawSkillButtons(graphics); drawWarning(graphics);
			// minimap
			try {
				if (this == Game.focus) {
					ObjectList shown = visible;
					Graphics gfx7 = graphics;
					GameScreen scene3 = this;
					// The minimap appears only when the map is at least a screen wide or a screen
					// tall in tiles.
					if (MapData.widthTiles >= Game.screenWidth / 16 || MapData.heightTiles >= Game.screenHeight / 16) {
						Game.applyTransform(gfx7);
						if (scene3.targetId != -1 && expireTime - System.currentTimeMillis() / 1000L > 0L) {
							WorldMap worldMap = Database.worldMap;
							int mapId = scene3.targetId;
							int screenWidth = Game.screenWidth;
							int screenHeight = Game.screenHeight;
							int originX = Graphics.originX;
							int originY = Graphics.originY;
							throw new NullPointerException();
						}
						// Translates to the minimap corner, draws three nested frames, clips 3 px
						// inside them and shifts by the minimap scroll so tile coordinates can be
						// used directly.
						gfx7.translate(scene3.mapOrigin.x, scene3.mapOrigin.y);
						int playerCol = player.x / 16;
						int playerRow = player.y / 16;
						for (int k = 0; k < 3; k++) {
							gfx7.setColor(minimapBorderColors[k]);
							gfx7.drawRect(k, k, minimapWidth - (k << 1), minimapHeight - (k << 1), true);
						}
						gfx7.getTranslateX();
						gfx7.getTranslateY();
						Graphics.resetClip();
						gfx7.setClip(3, 3, minimapWidth - 5, minimapHeight - 5);
						gfx7.translate(-offsetX, -offsetY);
						if (MapData.miniMapImage != null) {
							gfx7.drawImage(MapData.miniMapImage, 0, 0, 0, true);
							gfx7.setColor(4004892);
							// Like the arrow loop above, this loop skips a missing queue and
							// null entries.
							if (exitArrows != null) for (int k = 0; k < exitArrows.length; k++) {
								if (exitArrows[k] == null) continue;
								gfx7.fillRect(exitArrows[k].x / 16 - (exitArrows[k].sizeX << 1), exitArrows[k].y / 16 - (exitArrows[k].sizeY << 1), 3, 3, false);
							}
							for (int k = 0; k < 3; k++) {
								gfx7.setColor(minimapBorderColors[k]);
								gfx7.drawRect(k, k, minimapWidth - (k << 1), minimapHeight - (k << 1), true);
							}
							// Each visible character is a 3 px dot at its tile, in its own minimap
							// colour.
							for (int k = 0; k < shown.size(); k++) {
								Character ch = (Character)shown.get(k);
								gfx7.setColor(ch.getColorMiniMap());
								gfx7.fillRect(ch.x / 16 - 1, ch.y / 16 - 1, 3, 3, true);
							}
						}
						// The player is a 5 px square starting two rows above its tile, with a 3
						// px square inside.
						gfx7.setColor(16777215);
						gfx7.fillRect(playerCol, playerRow - 2, 5, 5, true);
						gfx7.setColor(255);
						gfx7.fillRect(playerCol + 1, playerRow - 1, 3, 3, true);
						scene3.drawMarkers(gfx7);
						scene3.drawMarker(gfx7, null, 1);
						gfx7.setColor(16516117);
						if (player.path != null) {
							if (scene3.cursor != null) {
								gfx7.setColor(15198737);
								gfx7.fillRect(scene3.cursor.x, scene3.cursor.y, 3, 3, false);
								scene3.pathMarker.x = (short)scene3.cursor.x;
								scene3.pathMarker.y = (short)scene3.cursor.y;
							}
							// Path steps are shifted back by mapShiftX and mapShiftY, the values
							// findPath subtracted.
							int length = player.path.length;
							for (int k = 0; k < length; k++) {
								gfx7.setColor(15198737);
								// each waypoint packs its column in the high byte and its row in the low byte
								byte pointX = (byte)(mapShiftX + (player.path[k] >> 8));
								byte pointY = (byte)(mapShiftY + (player.path[k] & 0xff));
								if (pointX != -1) {
									gfx7.fillRect(pointX + 1, pointY + 1, 1, 1, false);
								}
							}
						}
						gfx7.setColor(16317005);
						MapData.overlay.apply();
						Graphics.resetClip();
						Game.applyTransform(gfx7);
						Fonts.caption.draw(gfx7, infoText, 1, Game.screenHeight - (TextRenderer.normal.getHeight() << 1), 0, false);
					}
					drawEffects(graphics);
				}
			}
			catch (Exception exception) {
			}
			// target info panel
			try {
				Graphics gfx7 = graphics;
				GameScreen scene3 = this;
				// The target panel shows outside multi-target mode for a target within 192 px that
				// is not targetable; with no target only infoText is drawn at the top right.
				if (!flagMultiTarget && (scene3.target == null || CombatUtil.distance(player, scene3.target) <= 192) && (scene3.target == null || !scene3.target.isTargetable())) {
					if (scene3.target == null) {
						Game.applyTransform(gfx7);
						drawLabel(gfx7, infoText, Game.screenWidth - 2, 2, 1, TextRenderer.normal, false);
					}
					if ((scene3.target == null || scene3.target.kind != 1 || scene3.target.getHp() >= 0) && scene3.target != null && (scene3.target.kind != 1 || scene3.target.getState() != 8)) {
						if (scene3.target.isFriendly()) {
							Game.applyTransform(gfx7);
							drawLabel(gfx7, scene3.target.getName(), Game.screenWidth - 2 - minimapWidth, 2, 1, TextRenderer.normal, false);
						} else if (scene3.target.kind != 2 && scene3.target.kind <= 2 && !scene3.target.isFriendly()) {
							if (scene3.target.getHp() >= 0 && scene3.target.getMaxHp() > 0) {
								Game.applyTransform(gfx7);
								// Move type 5 shows only the coloured name: colour 1 is gold, 2
								// blue, 3 red.
								if (scene3.target.getTypeMove() == 5) {
									TextRenderer nameFont = TextRenderer.normal;
									if (scene3.target.getColorName() == 1) {
										nameFont = TextRenderer.gold;
									}
									if (scene3.target.getColorName() == 2) {
										nameFont = TextRenderer.blue;
									}
									if (scene3.target.getColorName() == 3) {
										nameFont = TextRenderer.red;
									}
									drawLabel(gfx7, scene3.target.getName(), Game.screenWidth - 5 - minimapWidth, 2, 1, nameFont, false);
								} else {
									gfx7.drawRegion(barImages[2], 0, 0, 62, 9, 0, Game.screenWidth - 65 - minimapWidth, 14, 0, false);
									int fullWidth = Graphics.imageWidth(barImages[1]);
									int barWidth;
									// Bar width in long arithmetic, held between 3 px and the full
									// image width. Example: a 60 px bar with 10 of 400 hp gives 1,
									// raised to 3.
									if ((barWidth = (int)(((long)fullWidth * (long)scene3.target.getHp()) / (long)scene3.target.getMaxHp())) <= 3) {
										barWidth = 3;
									} else if (barWidth > fullWidth) {
										barWidth = fullWidth;
									}
									TextRenderer nameFont = TextRenderer.normal;
									if (scene3.target.getColorName() == 1) {
										nameFont = TextRenderer.gold;
									}
									if (scene3.target.getColorName() == 2) {
										nameFont = TextRenderer.blue;
									}
									if (scene3.target.getColorName() == 3) {
										nameFont = TextRenderer.red;
									}
									gfx7.drawRegion(barImages[1], 0, 0, barWidth, 7, 0, Game.screenWidth - 64 - minimapWidth, 15, 0, false);
									Fonts.normal.draw(gfx7, String.valueOf(formatCount(scene3.target.getHp())) + "/" + formatCount(scene3.target.getMaxHp()), Game.screenWidth - 64 + 30 - minimapWidth, 14, 2, false);
									int nameOffset = 0;
									// Monsters with an element move the name 10 px left to leave
									// room for the element icon.
									if (scene3.target.kind == 1) {
										if (scene3.target.getHeNguHanh() >= 0) {
											nameOffset = 10;
										}
									}
									int levelWidth;
									if (scene3.target.getColorName() != 0) {
										TextRenderer.outline.draw(gfx7, scene3.target.getName(), Game.screenWidth - 2 + 1 - 3 - minimapWidth, 2, 1, false);
										TextRenderer.title.draw(gfx7, scene3.target.getName(), Game.screenWidth - 2 - 3 - minimapWidth, 1, 1, false);
										levelWidth = Fonts.normal.measure(String.valueOf(scene3.target.getLevel())) + 2;
										Fonts.normal.draw(gfx7, String.valueOf(scene3.target.getLevel()), Game.screenWidth - 6 - minimapWidth, 24, 1, false);
									} else {
										drawLabel(gfx7, scene3.target.getName(), Game.screenWidth - 2 - 3 - nameOffset - minimapWidth, 1, 1, nameFont, false);
										if (scene3.target.getColorName() == 1) {
											Fonts.gold.draw(gfx7, String.valueOf(scene3.target.getLevel()), Game.screenWidth - 6 - minimapWidth, 24, 1, false);
										} else if (scene3.target.getColorName() == 3) {
											Fonts.red.draw(gfx7, String.valueOf(scene3.target.getLevel()), Game.screenWidth - 6 - minimapWidth, 24, 1, false);
										} else if (scene3.target.getColorName() == 0) {
											Fonts.normal.draw(gfx7, String.valueOf(scene3.target.getLevel()), Game.screenWidth - 6 - minimapWidth, 24, 1, false);
										} else {
											drawLabel(gfx7, String.valueOf(scene3.target.getLevel()), Game.screenWidth - 5 - minimapWidth, 21, 1, nameFont, false);
										}
										levelWidth = nameFont.measure(String.valueOf(scene3.target.getLevel())) + 2;
									}
									if (scene3.target != null && scene3.target.kind == 1 && scene3.target.getHeNguHanh() >= 0) {
										// Element icons are stacked in 10 px rows inside
										// elementIcon.
										gfx7.drawRegion(elementIcon, 0, 10 * scene3.target.getHeNguHanh(), 10, 10, 0, Game.screenWidth - 12 - minimapWidth, 2, 1, false);
									}
									gfx7.drawImage(levelIcon, Game.screenWidth - 15 - levelWidth - minimapWidth, 25, 0, false);
								}
							}
						} else if (scene3.target.kind <= 2) {
							Game.applyTransform(gfx7);
							drawLabel(gfx7, scene3.target.getName(), Game.screenWidth - 2 - minimapWidth, 2, 1, TextRenderer.normal, false);
						}
					}
				}
				Game.applyTransform(graphics);
			}
			catch (Exception exception) {
			}
			// player status bars
			Graphics gfx8 = graphics;
			GameScreen scene4 = this;
			// Status bars are hidden only when online, zoomed above 1, with the HUD shown and the
			// focus on the current user's screen all at once, and always while the map loads.
			if ((!Game.online || Graphics.zoom <= 1 || Settings.hideHud || Game.focus == null || !Game.focus.equals(Session.currentUser())) && !MapData.isLoading()) {
				Game.applyTransform(gfx8);
				gfx8.drawImage(barImages[0], 0, 0, Graphics.anchorRight | Graphics.anchorBottom, true);
				gfx8.drawRegion(barImages[2], 0, 0, Graphics.imageWidth(barImages[2]), Graphics.imageHeight(barImages[2]) / 2, 0, 47, 4, 0, false);
				gfx8.drawRegion(barImages[2], 0, Graphics.imageHeight(barImages[2]) / 2, Graphics.imageWidth(barImages[2]), Graphics.imageHeight(barImages[2]) / 2, 0, 47, 15, 0, false);
				if (player.hp > 0 && player.maxHp > 0) {
					int hpWidth;
					// Bars are 60 px: 250 of 1000 hp gives 15. At least 1 px shows while hp is
					// above zero.
					if ((hpWidth = player.hp * 60 / player.maxHp) <= 0) {
						hpWidth = 1;
					} else if (hpWidth > 60) {
						hpWidth = 60;
					}
					gfx8.drawRegion(barImages[1], 0, 0, hpWidth, Graphics.imageHeight(barImages[1]) / 2, 0, 48, 5, 0, true);
				}
				if (player.mp > 0 && player.maxMp > 0) {
					int mpWidth;
					if ((mpWidth = player.mp * 60 / player.maxMp) <= 0) {
						mpWidth = 1;
					} else if (mpWidth > 60) {
						mpWidth = 60;
					}
					gfx8.drawRegion(barImages[1], 0, Graphics.imageHeight(barImages[1]) / 2, mpWidth, Graphics.imageHeight(barImages[1]) / 2, 0, 48, 16, 0, true);
				}
				if (player.clock >= 0) {
					int[] time = player.getTime();
					Fonts.small[0].draw(gfx8, String.valueOf(time[0]) + " : " + time[1], 5, 44, 0, false);
				}
				String goldTime;
				if (!(goldTime = player.getGoldTime()).equals("")) {
					Fonts.small[0].draw(gfx8, goldTime, 5, 54, 0, false);
					Fonts.smallGold[0].draw(gfx8, Entity.bonusText, 5, 68, 0, false);
				}
				if (Game.tick % 10 > 3) {
					short s1 = player.x;
					short s2 = player.y;
				}
				Game.applyTransform(gfx8);
				gfx8.setClip(5, 1, 30, 34);
				if (Settings.hideHud || Settings.compactMode) {
					gfx8.fillRect(0, 0, 0, 0, false);
				}
				player.drawStats(gfx8, 17, 60);
				Game.applyTransform(gfx8);
				Fonts hpFont = Fonts.normal;
				// While hpBlink is positive, colour 1 turns the numbers gold and colour 2 blue.
				if (scene4.hpBlink > 0) {
					if (scene4.hpBlinkColor == 1) {
						hpFont = Fonts.gold;
					} else if (scene4.hpBlinkColor == 2) {
						hpFont = Fonts.blue;
					}
				}
				hpFont.draw(gfx8, String.valueOf(formatCount(player.hp)) + "/" + formatCount(player.maxHp), 77, 5 + cameraShakeY - 1, 2, false);
				Fonts mpFont = Fonts.normal;
				if (scene4.mpBlink > 0) {
					int blinkColor = scene4.mpBlinkColor;
					int blinkColor2 = scene4.mpBlinkColor;
				}
				mpFont.draw(gfx8, String.valueOf(formatCount(player.mp)) + "/" + formatCount(player.maxMp), 77, 16 + cameraShakeY - 1, 2, false);
				Fonts levelFont;
				(levelFont = Fonts.normal).draw(gfx8, String.valueOf(player.bonusPoints) + "+" + player.getPercent(), 48, 25, 0, false);
				gfx8.drawImage(levelIcon, 36, 26, 0, false);
				if (player.exp > 0) {
					// exp 1000 fills maxBarWidth; exp 500 with a 60 px bar gives 30 px.
					int expWidth = player.exp / 10 * scene4.maxBarWidth / 100;
					if (Settings.compactMode) {
						gfx8.setColor(-14429405);
						gfx8.fillRect(35, 34, expWidth, 1, false);
						gfx8.setColor(-15836390);
						gfx8.fillRect(35, 34, expWidth, 1, false);
					} else {
						gfx8.setColor(-14429405);
						gfx8.fillRect(35, 34, expWidth, 1, false);
					}
				}
				// The status text colour follows levelIndex: 1 blue, 2 gold, 3 purple, otherwise
				// normal.
				if (scene4.buffCount > 0) {
					Fonts statusFont = Fonts.normal;
					if (scene4.levelIndex == 1) {
						statusFont = Fonts.blue;
					} else if (scene4.levelIndex == 2) {
						statusFont = Fonts.gold;
					} else if (scene4.levelIndex == 3) {
						statusFont = Fonts.purple;
					}
					statusFont.draw(gfx8, scene4.statusText, 90, 25, 0, false);
				}
			}
			super.render(graphics);
			ObjectList items = this.itemsList;
			Game.applyTransform(graphics);
			if (MapData.isLoading() && Game.online && this.autoMoveX != null) {
				this.itemSlotC.render(graphics);
				this.autoMoveX.render(graphics);
			}
			Game.applyTransform(graphics);
			Graphics gfx9 = graphics;
			GameScreen scene5 = this;
			// firstButton shows only while the player's stage is below 10.
			if (player.stage < 10 && scene5.firstButton != null) {
				scene5.firstButton.render(gfx9);
			}
			if (!flagMultiTarget && Game.focus == scene5) {
				if (scene5.healAura != null) {
					scene5.healAura.render(gfx9);
				}
				if (scene5.autoButton != null) {
					scene5.autoButton.render(gfx9);
				}
				if (scene5.menuIconButton != null) {
					scene5.menuIconButton.render(gfx9);
				}
			}
			this.drawPanel(graphics);
			if (this.chatBoxOpen) {
				this.chatBox.render(graphics);
			}
			if (this.chatFieldOpen) {
				this.chatField.render(graphics);
			}
			Graphics gfx10 = graphics;
			GameScreen scene6 = this;
			// Gold and party bars hide whenever a menu, shop, dialog, chat, text box or battle
			// state 2 is up.
			if (!MapData.isLoading() && !flagMultiTarget && (Game.focus == null || Game.focus == scene6) && scene6.battleState != 2 && !Game.menu.open && !Game.shop.open && !Player.godMode && Game.dialogOwner == null && (!scene6.chatBoxOpen && !scene6.chatFieldOpen) && !Game.chat.visible && (Game.focus == null || Game.focus == scene6)) {
				gfx10.drawImage(countIcon, 2, Game.screenHeight - 5 - 4, 0, false);
				Fonts.gold.draw(gfx10, String.valueOf(gold), 2 + Graphics.imageWidth(countIcon) + 2, Game.screenHeight - 5 - 5, 0, false);
				scene6.drawHealthBars(gfx10);
			}
			Graphics gfx11 = graphics;
			if (showBanner) {
				gfx11.drawImage(bannerImage, Game.screenWidth - 104, 35, 0, false);
			}
			if (bottomCommand != null) {
				bottomCommand.render(graphics, Game.screenWidth / 2 - 31, Game.screenHeight - 30);
			}
			n = 0;
			// The auto-attack icon has two 19 px frames; frame 1 shows while animTick is above 20.
			if (!MapData.isLocked() && cooldownTimer <= 0 && autoMode && !flagMultiTarget && player.getState() != 3 && Game.focus == this && (this.target == null || this.target != null && this.target.isTargetable())) {
				if (this.animTick > 20) {
					n = 1;
				}
				graphics.drawRegion(autoAttackIcon, 0, n * 19, 18, 19, 0, Game.screenWidth - Graphics.imageWidth(autoAttackIcon) - 5 - minimapWidth, 5, 0, false);
			}
			if (debugFlag > 0 && !flagMultiTarget && player.getState() != 3 && Game.focus != null && Game.focus.equals(this)) {
				int frame = 0;
				if (this.animTick < 20) {
					frame = 1;
				}
				graphics.drawRegion(attackIcon, 0, frame * 13, 18, 13, 0, Game.screenWidth - 5 - minimapWidth - attackIcon.getWidth(), minimapHeight - attackIcon.getHeight() / 2, 0, false);
			}
			Graphics gfx12 = graphics;
			GameScreen scene7 = this;
			if (!flagMultiTarget && (Game.focus == null || Game.focus == scene7) && scene7.battleState != 2 && !Game.menu.open && !Game.shop.open && !Player.godMode && Game.dialogOwner == null && (!scene7.chatBoxOpen && !scene7.chatFieldOpen) && !Game.chat.visible) {
				if (Entity.pending > 0 || Entity.queued > 0 && Entity.queueSize > 1) {
					gfx12.drawImage(imgPlus, 67, Game.screenHeight - 5 - 4, 0, false);
				}
				if (Game.menu.hotkeys[0]) {
					gfx12.drawImage(imgAuto, 77, Game.screenHeight - 5 - 4, 0, false);
				}
				Fonts.normal.draw(gfx12, String.valueOf(player.x / 16) + "/" + player.y / 16, 34, Game.screenHeight - 5 - 5, 0, false);
			}
			if (Settings.hideHud && Game.chat.visible && Game.focus != Session.currentUser() && !flagMultiTarget) {
				graphics.shadeRect(0, 0, Game.screenWidth, Game.screenHeight, false);
			}
			// on-screen direction pad
			if (Game.online && Game.focus == this) {
				Graphics gfx13 = graphics;
				GameScreen scene8 = this;
				if (!this.hidePad && !Settings.hideHud && !Game.menu.open && !Game.chat.visible && !Game.shop.open && !Player.godMode && scene8.battleState != 2 && Game.dialogOwner == null && (!scene8.chatBoxOpen && !scene8.chatFieldOpen)) {
					gfx13.drawImage(touchImages[0], 20, padY, 0, false);
					if (facing == 0) {
						gfx13.drawImage(touchImages[1], padOriginX + 16, padOriginY, 0, false);
					}
					if (facing == 1) {
						gfx13.drawRegion(touchImages[1], 0, 0, Graphics.imageWidth(touchImages[1]), Graphics.imageHeight(touchImages[1]), 7, padOriginX + 50, padOriginY + 15, 0, false);
					}
					if (facing == 2) {
						gfx13.drawRegion(touchImages[1], 0, 0, Graphics.imageWidth(touchImages[1]), Graphics.imageHeight(touchImages[1]), 4, padOriginX + 1, padOriginY + 15, 0, false);
					}
					if (facing == 3) {
						gfx13.drawRegion(touchImages[1], 0, 0, Graphics.imageWidth(touchImages[1]), Graphics.imageHeight(touchImages[1]), 3, padOriginX + 16, padOriginY + 49, 0, false);
					}
					if (!MapData.isLoading() && !Game.online) {
						gfx13.drawImage(autoToggleImages[scene8.autoMove ? 1 : 0], autoToggleX, autoToggleY, 0, false);
					}
				}
			}
			Graphics gfx14 = graphics;
			ItemTemplate item;
			// Quick item icon at the top, with the potion count beside it.
			if (this.quickItemId != -1 && !flagMultiTarget && (item = Database.find(this.quickItemId)) != null && item.icon != null) {
				gfx14.drawImage(item.icon, 125, 2, 0, false);
				if (Player.potions != null && Player.potions.count > 0) {
					Fonts.normal.draw(gfx14, String.valueOf(Player.potions.count), 143, 6, 0, false);
				}
			}
		}
		catch (Exception exception) {
		}
	}

	/**
	 * In touch mode chatBoxOpen is cleared on every pass; with keys it stays set. An empty chat
	 * box returns before the chat field is checked, so the field waits for the next call.
	 */
	public final void processInput()
	{
		if(this.chatBoxOpen)
		{
			if(Game.touchMode)
			{
				final String text = this.chatBox.getText();
				this.chatBoxOpen = false;
				if(text.equals(""))
				{
					return;
				}
				this.chatBox.setText("");
				this.handleCommand(text);
			}
			else
			{
				final String text = this.chatBox.getText();
				if(text.equals(""))
				{
					return;
				}
				this.chatBox.setText("");
				this.handleCommand(text);
			}
		}
		// The chat field always closes here; non-empty text goes out as world chat and the field
		// loses focus.
		if(this.chatFieldOpen)
		{
			final String text = this.chatField.getText();
			this.chatFieldOpen = false;
			if(text.equals(""))
			{
				return;
			}
			this.chatField.setText("");
			this.chatField.setFocus(false);
			Network.getInstance().sendWorldChat(text);
		}
	}

	/**
	 * Shows the player's own line as a bubble and in the chat log, then sends it. One reserved
	 * word opens a number input whose OK runs action 2704 instead. With chatTo set the text goes
	 * as a private message, otherwise as public chat.
	 */
	private void handleCommand(final String cmd)
	{
		GameScreen.player.lastChat = null;
		GameScreen.showSpeech(GameScreen.player, cmd, 50);
		ChatLog.getInstance().add(String.valueOf(GameScreen.player.name) + ": " + cmd, null);
		if(cmd.equals("lathinh"))
		{
			Game.closeMenus();
			Game.inputDialog.setContent("Nh\u1eadp s\u1ed1 v\u00e9 c\u1ea7n l\u1eadt", new Command("Ok", this, 2704), 1, true);
			Game.inputDialog.show();
			Game.gameScreen.mode = 0;
			return;
		}
		if(Game.chatTo != null)
		{
			Network.getInstance().sendPrivateChat(Game.chatTo, cmd);
			return;
		}
		Network.getInstance().sendChat(cmd);
		if(cmd != null && Settings.verbose);
	}

	/**
	 * Shortens a count to one decimal with k, m or B, truncating rather than rounding and dropping
	 * a zero decimal. Examples: 999 stays 999, 1999 gives 1.9k, 1050 gives 1k, 2500000 gives 2.5m,
	 * 1500000000 gives 1.5B. Negative values come back unchanged.
	 */
	public static String formatCount(final int value)
	{
		if(value >= 1000000000)
		{
			final int whole = value / 1000000000;
			final int tenth;
			if((tenth = value / 100000000 % 10) != 0)
			{
				return String.valueOf(whole) + "." + tenth + "B";
			}
			return String.valueOf(whole) + "B";
		}
		else if(value >= 1000000)
		{
			final int whole = value / 1000000;
			final int tenth;
			if((tenth = value / 100000 % 10) != 0)
			{
				return String.valueOf(whole) + "." + tenth + "m";
			}
			return String.valueOf(whole) + "m";
		}
		else
		{
			if(value < 1000)
			{
				return String.valueOf(value);
			}
			final int whole = value / 1000;
			final int tenth;
			if((tenth = value / 100 % 10) != 0)
			{
				return String.valueOf(whole) + "." + tenth + "k";
			}
			return String.valueOf(whole) + "k";
		}
	}

	/**
	 * Draws the skill buttons unless mode 2, a popup, a confirm dialog, a message box or an active
	 * popup is up, the player is hidden, or another screen is current. Touch mode draws the big
	 * button and four small ones with pressed frames; keypad mode draws five columns. With a text
	 * box open nothing is drawn.
	 */
	private void drawSkillButtons(final Graphics g)
	{
		if(this.mode == 2)
		{
			return;
		}
		if(Game.popupMenu.visible)
		{
			return;
		}
		if(Game.confirmDialog.visible)
		{
			return;
		}
		if(Player.hidden)
		{
			return;
		}
		if(Game.activePopup != null)
		{
			return;
		}
		if(!this.chatBoxOpen && !this.chatFieldOpen)
		{
			if(Game.messageBox.showing)
			{
				return;
			}
			Game.drawBackground(g);
			if(Game.currentScreen != this)
			{
				return;
			}
			// Button images hold two frames: the lower half is the normal one, the upper half the pressed one
			final int halfHeight = Graphics.imageHeight(GameScreen.touchImages[3]) / 2;
			final int width = Graphics.imageWidth(GameScreen.touchImages[3]);
			if(Game.touchMode)
			{
				final int bigHalfHeight = Graphics.imageHeight(GameScreen.touchImages[2]) / 2;
				final int bigWidth = Graphics.imageWidth(GameScreen.touchImages[2]);
				// Icon corners: 6 px inside the big button's top-left, and 14 px up and left of
				// each small button's centre.
				final int[] slotXs = { GameScreen.button0X + 6, GameScreen.button1X - 14, GameScreen.button2X - 14, GameScreen.button3X - 14, GameScreen.button4X - 14 };
				final int[] slotYs = { GameScreen.button0Y + 6, GameScreen.button1Y - 14, GameScreen.button2Y - 14, GameScreen.button3Y - 14, GameScreen.button4Y - 14 };
				g.drawRegion(GameScreen.touchImages[2], 0, bigHalfHeight, bigWidth, bigHalfHeight, 0, GameScreen.button0X + bigWidth / 2, GameScreen.button0Y + bigHalfHeight / 2, Graphics.HCENTER | Graphics.VCENTER, false);
				// selectedButton uses the touch values 4 to 8 without numbered slots and 0 to 4
				// with them.
				if(!Settings.numberedSlots)
				{
					if(this.selectedButton == 4)
					{
						g.drawRegion(GameScreen.touchImages[2], 0, 0, bigWidth, bigHalfHeight, 0, GameScreen.button0X + bigWidth / 2, GameScreen.button0Y + bigHalfHeight / 2, Graphics.HCENTER | Graphics.VCENTER, false);
					}
				}
				else if(this.selectedButton == 0)
				{
					g.drawRegion(GameScreen.touchImages[2], 0, 0, bigWidth, bigHalfHeight, 0, GameScreen.button0X + bigWidth / 2, GameScreen.button0Y + bigHalfHeight / 2, Graphics.HCENTER | Graphics.VCENTER, false);
				}
				g.drawRegion(GameScreen.touchImages[3], 0, halfHeight, width, halfHeight, 0, GameScreen.button1X, GameScreen.button1Y, Graphics.HCENTER | Graphics.VCENTER, false);
				g.drawRegion(GameScreen.touchImages[3], 0, halfHeight, width, halfHeight, 0, GameScreen.button2X, GameScreen.button2Y, Graphics.HCENTER | Graphics.VCENTER, false);
				g.drawRegion(GameScreen.touchImages[3], 0, halfHeight, width, halfHeight, 0, GameScreen.button3X, GameScreen.button3Y, Graphics.HCENTER | Graphics.VCENTER, false);
				g.drawRegion(GameScreen.touchImages[3], 0, halfHeight, width, halfHeight, 0, GameScreen.button4X, GameScreen.button4Y, Graphics.HCENTER | Graphics.VCENTER, false);
				if(!Settings.numberedSlots)
				{
					if(this.selectedButton == 5)
					{
						g.drawRegion(GameScreen.touchImages[3], 0, 0, width, halfHeight, 0, GameScreen.button1X, GameScreen.button1Y, Graphics.HCENTER | Graphics.VCENTER, false);
					}
					if(this.selectedButton == 6)
					{
						g.drawRegion(GameScreen.touchImages[3], 0, 0, width, halfHeight, 0, GameScreen.button2X, GameScreen.button2Y, Graphics.HCENTER | Graphics.VCENTER, false);
					}
					if(this.selectedButton == 7)
					{
						g.drawRegion(GameScreen.touchImages[3], 0, 0, width, halfHeight, 0, GameScreen.button3X, GameScreen.button3Y, Graphics.HCENTER | Graphics.VCENTER, false);
					}
					if(this.selectedButton == 8)
					{
						g.drawRegion(GameScreen.touchImages[3], 0, 0, width, halfHeight, 0, GameScreen.button4X, GameScreen.button4Y, Graphics.HCENTER | Graphics.VCENTER, false);
					}
				}
				else
				{
					if(this.selectedButton == 1)
					{
						g.drawRegion(GameScreen.touchImages[3], 0, 0, width, halfHeight, 0, GameScreen.button1X, GameScreen.button1Y, Graphics.HCENTER | Graphics.VCENTER, false);
					}
					if(this.selectedButton == 2)
					{
						g.drawRegion(GameScreen.touchImages[3], 0, 0, width, halfHeight, 0, GameScreen.button2X, GameScreen.button2Y, Graphics.HCENTER | Graphics.VCENTER, false);
					}
					if(this.selectedButton == 3)
					{
						g.drawRegion(GameScreen.touchImages[3], 0, 0, width, halfHeight, 0, GameScreen.button3X, GameScreen.button3Y, Graphics.HCENTER | Graphics.VCENTER, false);
					}
					if(this.selectedButton == 4)
					{
						g.drawRegion(GameScreen.touchImages[3], 0, 0, width, halfHeight, 0, GameScreen.button4X, GameScreen.button4Y, Graphics.HCENTER | Graphics.VCENTER, false);
					}
				}
				if(this.bannerAnim != null && !GameScreen.flagMultiTarget && !Settings.numberedSlots)
				{
					this.bannerAnim.draw(g);
				}
				for(int i = 0; i < Player.skillSlots.length; ++i)
				{
					if(i == 0)
					{
						// Slot 0 shows the speak icon while a target that is not a friend is
						// selected.
						if(this.target != null && !GameScreen.player.isFriend(this.target) && !GameScreen.flagMultiTarget)
						{
							g.drawImage(GameScreen.speakIcon, slotXs[i] + 3, slotYs[i] + 3, 0, false);
						}
						else if(!Settings.numberedSlots)
						{
							Player.skillSlots[i].draw(g, slotXs[i] + 2, slotYs[i] + 2, 0);
						}
						else
						{
							Player.skillSlots[i].draw(g, slotXs[i] + 2, slotYs[i] + 2, this.slotStates[i]);
						}
					}
					else if(!Settings.numberedSlots)
					{
						Player.skillSlots[i].draw(g, slotXs[i] + 2, slotYs[i] + 2, 0);
					}
					else
					{
						Player.skillSlots[i].draw(g, slotXs[i] + 2, slotYs[i] + 2, this.slotStates[i]);
					}
				}
			}
			else
			{
				for(int j = 0; j < GameScreen.buttonColumnsX.length; ++j)
				{
					// Keypad columns come from buttonColumnsX, which setupComponents fills on
					// non-HD screens.
					Player.skillSlots[j].draw(g, GameScreen.buttonColumnsX[j], Game.screenHeight - 20, 0);
					g.drawRegion(GameScreen.touchImages[3], 0, halfHeight, width, halfHeight, 0, GameScreen.buttonColumnsX[j], Game.screenHeight - 20, Graphics.HCENTER | Graphics.VCENTER, false);
				}
			}
			if(Settings.numberedSlots)
			{
				for(int k = 0; k < this.slotLabelX.length; ++k)
				{
					// Numbers 1 to 5 go under the slots, at slotLabelX.
					TextRenderer.normal.drawString(g, String.valueOf(k + 1), this.slotLabelX[k], GameScreen.button0Y + 41, 2, false);
				}
			}
			// The pressed frame is cleared once highlightTimer is no longer positive.
			if(this.selectedButton != -1 && this.highlightTimer <= 0)
			{
				final int dragStartX = this.dragStartX;
				this.selectedButton = -1;
			}
			if(!MapData.isActive() && Game.touchMode)
			{
				g.drawImage(GameScreen.autoToggleImages[this.toggleFrame ? 1 : 0], GameScreen.padOriginX, GameScreen.padOriginY, 0, false);
			}
			return;
		}
	}

	// Picks a palette entry by how far apart the two values are
	public static int pickTint(final int value, final int reference, final byte palette)
	{
		// Palette 0 reads colorHigh, 1 reads altTints, and anything else returns 0. Below the
		// reference, 15 or more gives entry 5, above 10 entry 4 and above 5 entry 3; above it the
		// same steps give 0, 1 and 2; within 5 gives entry 0. Example: 20 against 8 is 12 higher,
		// entry 1; 3 against 10 is 7 lower, entry 3.
		if(palette == 0)
		{
			if(value < reference)
			{
				final int diff;
				if((diff = Math.abs(value - reference)) >= 15)
				{
					return GameScreen.colorHigh[5];
				}
				if(diff > 10)
				{
					return GameScreen.colorHigh[4];
				}
				if(diff > 5)
				{
					return GameScreen.colorHigh[3];
				}
			}
			else if(value > reference)
			{
				final int diff;
				if((diff = Math.abs(value - reference)) >= 15)
				{
					return GameScreen.colorHigh[0];
				}
				if(diff > 10)
				{
					return GameScreen.colorHigh[1];
				}
				if(diff > 5)
				{
					return GameScreen.colorHigh[2];
				}
			}
			return GameScreen.colorHigh[0];
		}
		else if(palette == 1)
		{
			if(value < reference)
			{
				final int diff;
				if((diff = Math.abs(value - reference)) >= 15)
				{
					return GameScreen.altTints[5];
				}
				if(diff > 10)
				{
					return GameScreen.altTints[4];
				}
				if(diff > 5)
				{
					return GameScreen.altTints[3];
				}
			}
			else if(value > reference)
			{
				final int diff;
				if((diff = Math.abs(value - reference)) >= 15)
				{
					return GameScreen.altTints[0];
				}
				if(diff > 10)
				{
					return GameScreen.altTints[1];
				}
				if(diff > 5)
				{
					return GameScreen.altTints[2];
				}
			}
			return GameScreen.altTints[0];
		}
		return 0;
	}

	/**
	 * Adds an animated effect between owner and target to the layer drawn over the characters;
	 * life and angle are passed through.
	 */
	public static void addAnimation(final int kind, final Entity owner, final Character target, final int dx, final int dy, final int life, final byte b, final int angle)
	{
		final Effect effect;
		(effect = new AnimatedEffect()).init(kind, dx, dy, life, (byte)0, owner, target);
		effect.setAngle(angle);
		GameScreen.effects.add(effect);
	}

	/**
	 * Adds a beam from source to target, with angle 0, to the layer over the characters.
	 */
	public static void addBeam(final int kind, final Character source, final Character target, final int dx, final int dy, final int life, final int width)
	{
		final Effect effect;
		(effect = new AnimatedEffect()).initBeam(kind, dx, dy, life, source, target, width);
		effect.setAngle(0);
		GameScreen.effects.add(effect);
	}

	/**
	 * Adds effect kind 21 on the target, with no owner.
	 */
	public static void addPulse(final int n, final Character target, final int dx, final int dy, final int n4)
	{
		final Effect effect;
		(effect = new AnimatedEffect()).init(21, dx, dy, 0, (byte)-1, null, target);
		effect.setAngle(0);
		GameScreen.effects.add(effect);
	}

	/**
	 * Adds a blast of the given kind and power with fixed frame settings to the layer over the
	 * characters.
	 */
	public static void addBlast(final int kind, final int power, final Entity owner, final Character target, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8, final int n9)
	{
		final BlastEffect effect;
		(effect = new BlastEffect()).initBlast(kind, power, owner, target, 0, 80, 81, 82, 53, (byte)0, (byte)20);
		GameScreen.effects.add(effect);
	}

	/**
	 * Adds a ring to localEffects, the layer under the characters, unlike the other effect
	 * helpers.
	 */
	public final void addRing(final int kind, final int power, final Character target, final int n3, final int n4, final int n5, final int n6)
	{
		final BlastEffect effect;
		(effect = new BlastEffect()).initRing(kind, power, target, 0, 20, 0, 73);
		this.localEffects.add(effect);
	}

	/**
	 * Adds a trail effect built with the angle to the layer over the characters.
	 */
	public static void addTrail(final int kind, final Entity owner, final Character target, final int dx, final int dy, final int life, final byte b, final int angle)
	{
		final TrailEffect effect;
		(effect = new TrailEffect(angle)).init(kind, dx, dy, life, (byte)0, owner, target);
		GameScreen.effects.add(effect);
	}

	/**
	 * Queues a game action at the end of ActionQueue.
	 */
	public static void sendAction(final int code, final int first, final int second)
	{
		final GameAction action = new GameAction(code, first, second);
		ActionQueue.add(action);
	}

	/**
	 * Queues an action with code 4 at the front, ahead of everything already waiting.
	 */
	public static void sendAlternate(final int n, final int first, final int second)
	{
		final GameAction action = new GameAction(4, first, second);
		ActionQueue.addFirst(action);
	}

	/**
	 * Queues a CharacterChange for the character rather than changing the list at once.
	 */
	public static void queueRemove(final Character character)
	{
		final CharacterChange change = new CharacterChange(character);
		ActionQueue.add(change);
	}

	/**
	 * Queues a replace change pairing the menu item with the character.
	 */
	public static void queueReplace(final MenuItem menuItem, final Character character, final int n)
	{
		final CharacterChange change = new CharacterChange(menuItem, character, CharacterChange.REPLACE);
		ActionQueue.add(change);
	}

	/**
	 * Queues an attach change for the character.
	 */
	public static void queueAttach(final Character character, final int n)
	{
		final CharacterChange change = new CharacterChange(character, CharacterChange.ATTACH);
		ActionQueue.add(change);
	}

	/**
	 * Queues the spawn effect, so it appears when the queue reaches it rather than at once.
	 */
	public static void queueSpawn(final int kind, final int dx, final int dy, final int life, final Entity owner, final Character target)
	{
		final SpawnEffect effect = new SpawnEffect(kind, dx, dy, life, owner, target);
		ActionQueue.add(effect);
	}

	/**
	 * Finds the player (kind 0) with the network id, searching from the end. searchingActive is
	 * true only during the scan. Returns null when none matches.
	 */
	public final Character findActive(final short netId)
	{
		GameScreen.searchingActive = true;
		for(int i = this.objects.size() - 1; i >= 0; --i)
		{
			final Character character;
			if((character = (Character)this.objects.get(i)).kind == 0 && character.id == netId)
			{
				GameScreen.searchingActive = false;
				return character;
			}
		}
		GameScreen.searchingActive = false;
		return null;
	}

	/**
	 * As findActive, for monsters (kind 1), cast to Monster.
	 */
	public final Monster findTarget(final short netId)
	{
		GameScreen.searchingTargets = true;
		for(int i = this.objects.size() - 1; i >= 0; --i)
		{
			final Character character;
			if((character = (Character)this.objects.get(i)).kind == 1 && character.id == netId)
			{
				GameScreen.searchingTargets = false;
				return (Monster)character;
			}
		}
		GameScreen.searchingTargets = false;
		return null;
	}

	/**
	 * Flags every kind-12 object with the id as removed; updateWorld takes it off the map on its
	 * next pass.
	 */
	public static void markDone(final short netId)
	{
		for(int i = 0; i < Game.gameScreen.objects.size(); ++i)
		{
			final Character character;
			if((character = (Character)Game.gameScreen.objects.get(i)) != null && character.kind == 12 && character.id == netId)
			{
				character.removed = true;
			}
		}
	}

	/**
	 * Sends message -125: a code byte, the short -1, the render mode and the protocol version.
	 * Write errors are dropped.
	 */
	public static void sendQuit()
	{
		if(Settings.verbose);
		final Network network = Network.getInstance();
		final byte code = Packet.code;
		final int n = -1;
		final Message message = Network.createMessage((byte)-125);
		try
		{
			message.writer().writeByte(code);
			message.writer().writeShort(n);
			message.writer().writeByte(Graphics.renderMode);
			message.writer().writeByte(Protocol.version);
			network.connection.send(message);
			message.cleanup();
			return;
		}
		catch(Exception ex)
		{
			return;
		}
	}

	/**
	 * Starts a turn: leaveCommand (code 73) returns to the select screen, the player state resets,
	 * the 30 s timer is armed unless disabled, the screen is reset and refreshed, and the logic
	 * manager and keys are cleared.
	 */
	public final void beginTurn()
	{
		this.leaveCommand = new Command("", this, 73);
		this.pendingTimer = 0;
		GameScreen.player.resetState();
		if(!GameScreen.timerDisabled)
		{
			GameScreen.timerRunning = true;
			GameScreen.timerDeadline = System.currentTimeMillis() + 30000L;
		}
		else
		{
			GameScreen.timerRunning = false;
		}
		final GameScreen screen = Game.gameScreen;
		resetScreen();
		refreshScreen();
		LogicManager.getInstance().reset();
		Game.clearKeys();
	}

	/**
	 * Removes the object with this kind and id. If the receiving player is on the map, the object
	 * instead moves to 30 px above them; otherwise it is flagged removed for updateWorld. A
	 * matching target is cleared in both cases.
	 */
	public final void removeObject(final short receiverId, final short id, final short type)
	{
		Character found = null;
		for(int i = this.objects.size() - 1; i >= 0; --i)
		{
			final Character character;
			if((character = (Character)this.objects.get(i)).kind == type && character.id == id)
			{
				found = character;
				break;
			}
		}
		if(found != null)
		{
			if(this.target != null && this.target.equals(found))
			{
				this.target = null;
			}
			final Character receiver;
			if((receiver = (Entity)this.findActive(receiverId)) != null)
			{
				found.moveTo(receiver.x, (short)(receiver.y - 30));
				return;
			}
			found.removed = true;
		}
	}

	/**
	 * Modes 1 and 2 set target mode 1 and turn auto targeting on; 4 sets mode 0 and turns it off;
	 * 0 and 3 set mode 0 only; other values change nothing.
	 */
	public static void setMode(final int newMode)
	{
		switch(newMode)
		{
			case 0:
				GameScreen.targetMode = 0;
				return;
			case 1:
			case 2:
				GameScreen.targetMode = 1;
				Entity.autoTarget = true;
				return;
			case 3:
				GameScreen.targetMode = 0;
				return;
			case 4:
				GameScreen.targetMode = 0;
				Entity.autoTarget = false;
				break;
			default:
				break;
		}
	}

	/**
	 * Walks the player to the tile holding the pixel point. The blocked test uses the point under
	 * the pointer, and multi-target mode ignores it. The path starts from the player's tile.
	 */
	private void moveToTile(final int pixelX, final int pixelY)
	{
		if(!GameScreen.player.canMove())
		{
			return;
		}
		final int tileX = pixelX / 16;
		final int tileY = pixelY / 16;
		if(MapData.isBlocked(cameraX + Game.mouseX[0], cameraY + Game.mouseY[0], 2) && !GameScreen.flagMultiTarget)
		{
			return;
		}
		if(this.cursor == null)
		{
			this.cursor = new Marker(0, 0);
		}
		this.cursor.tileX = (short)tileX;
		this.cursor.tileY = (short)tileY;
		Game.justPressed[0] = false;
		GameScreen.player.targetX = GameScreen.player.x;
		GameScreen.player.targetY = GameScreen.player.y;
		GameScreen.player.lastX = GameScreen.player.x;
		GameScreen.player.lastY = GameScreen.player.y;
		this.pathMarker.step = 0;
		final Entity mover = GameScreen.player;
		final boolean enabled = Flags.enabled;
		mover.path = this.findPath(GameScreen.player.x / 16, GameScreen.player.y / 16, tileX, tileY);
		GameScreen.player.pathIndex = 0;
	}

	/**
	 * Manhattan distance; (1, 2) to (4, 6) is 7.
	 */
	private static int distance(final int x1, final int y1, final int x2, final int y2)
	{
		return Math.abs(x1 - x2) + Math.abs(y1 - y2);
	}

    /**
     * Searches the local grid for a route between two tiles. The result holds packed
     * steps ((x << 8) + y) from the target back towards the start, or null if none was found.
     */
    private short[] findPath(int startX, int startY, int endX, int endY) {
        // A tile 0 on either axis of the end returns null.
        if (endX == 0 || endY == 0) return null;

        try {
            int dist = Distance.between(startX << 4, startY << 4, endX << 4, endY << 4);

            // Start and end at most 16 px apart (the same tile or a neighbour) give no path.
            if(dist <= 16){
                return null;
            }
            if (!player.canMove()) {
                new StringBuilder("khong the tim duong ne ").append(player.canMove());
                Settings.refresh();
                return null;
            }

            // Coordinates are made relative to the minimap scroll; render adds mapShiftX and
            // mapShiftY back.
            mapShiftX = (byte) offsetX;
            mapShiftY = (byte) offsetY;
            short startIx = (short) (startX - mapShiftX);
            short startIy = (short) (startY - mapShiftY);
            short targetX = (short) (endX - mapShiftX);
            short targetY = (short) (endY - mapShiftY);

            // Blocked tiles (type 2) become -1, walkable ones 0
            for (short i = 0; i < grid.length; ++i) {
                for (int i2 = 0; i2 < grid[i].length; ++i2) {
                    // Tiles are row-major with x as the column. With width 40 and shift (3,2),
                    // i=1, i2=0 gives 2*40+3+1 = 84. Cells beyond the map keep their previous
                    // value.
                    int index = (mapShiftY + i2) * MapData.widthTiles + mapShiftX + i;
                    if (index < MapData.tiles.length) {
                        grid[i][i2] = (byte) (MapData.tiles[index] == 2 ? -1 : 0);
                    }
                }
            }

            short currentX = startIx;
            short currentY = startIy;
            short originX = currentX;
            short originY = currentY;

            // A start left of the grid or beyond it gives no path.
            if (currentX < 0) {
                return null;
            }
            if (currentX >= grid.length) {
                return null;
            }
            if (currentX < grid.length && currentY < grid[currentX].length) {
                // The start holds step 1; other grid values are -1 for blocked, 0 for unvisited,
                // or the step at which a tile was reached.
                grid[currentX][currentY] = 1;
            }

            // delay is the step given to the next tiles reached, starting at 2.
            short delay = 2;
            short gridWidth = (short) grid.length;
            short gridHeight = (short) grid[0].length;
            int count = 0;

            while (true) {
                // Gives up after 100 rounds and sets pathState to 1.
                if (++count > 100) {
                    if (pathState == 2) {
                        lastPathState = pathState;
                        count = 0;
                    }
                    pathState = 1;
                    new StringBuilder("Cout DAY ROI COUNT------: ").append(count);
                    return null;
                }

                short closestX = -1;
                short closestY = -1;

                // Each free neighbour gets the current step, and the one nearest the target by
                // Manhattan distance becomes the next tile. Example: from (2, 2) toward (5, 2),
                // tile (3, 2) wins.
                if (currentX + 1 < gridWidth && grid[currentX + 1][currentY] == 0) {
                    grid[currentX + 1][currentY] = (byte) delay;
                    closestX = (short) (currentX + 1);
                    closestY = currentY;
                }
                if (currentX - 1 >= 0 && grid[currentX - 1][currentY] == 0) {
                    grid[currentX - 1][currentY] = (byte) delay;
                    if (closestX == -1 || distance(closestX, closestY, targetX, targetY) > distance(currentX - 1, currentY, targetX, targetY)) {
                        closestX = (short) (currentX - 1);
                        closestY = currentY;
                    }
                }
                if (currentY + 1 < gridHeight && grid[currentX][currentY + 1] == 0) {
                    grid[currentX][currentY + 1] = (byte) delay;
                    if (closestX == -1 || distance(closestX, closestY, targetX, targetY) > distance(currentX, currentY + 1, targetX, targetY)) {
                        closestX = currentX;
                        closestY = (short) (currentY + 1);
                    }
                }
                if (currentY - 1 >= 0 && grid[currentX][currentY - 1] == 0) {
                    grid[currentX][currentY - 1] = (byte) delay;
                    if (closestX == -1 || distance(closestX, closestY, targetX, targetY) > distance(currentX, currentY - 1, targetX, targetY)) {
                        closestX = currentX;
                        closestY = (short) (currentY - 1);
                    }
                }

                boolean isFound = false;

                if (closestX != -1) {
                    isFound = true;
                    currentX = closestX;
                    currentY = closestY;
                } else {
                    // With no free neighbour the position is moved far away, so any frontier tile
                    // found below wins.
                    currentY = 1000;
                    currentX = 1000;
                }

                // Prefer any visited tile on the frontier with a cheaper estimated cost
                for (short scanX = 0; scanX < gridWidth; ++scanX) {
                    for (short scanY = 0; scanY < gridHeight; ++scanY) {
                        if (grid[scanX][scanY] > 1) {
                            boolean isNearTile = false;
                            if (scanX + 1 < grid.length && grid[scanX + 1][scanY] == 0) {
                                isNearTile = true;
                            } else if (scanX - 1 >= 0 && grid[scanX - 1][scanY] == 0) {
                                isNearTile = true;
                            } else if (scanY + 1 < grid[scanX].length && grid[scanX][scanY + 1] == 0) {
                                isNearTile = true;
                            } else if (scanY - 1 >= 0 && grid[scanX][scanY - 1] == 0) {
                                isNearTile = true;
                            }

                            // A visited tile next to a free one replaces the choice when its step
                            // plus distance is smaller, and its step becomes delay.
                            if (isNearTile && grid[scanX][scanY] + distance(scanX, scanY, targetX, targetY) < delay + distance(currentX, currentY, targetX, targetY)) {
                                currentX = scanX;
                                currentY = scanY;
                                delay = grid[scanX][scanY];
                                isFound = true;
                            }
                        }
                    }
                }

                if (currentX == targetX && currentY == targetY) {
                    // Steps that reach 127 no longer fit the byte grid, so the path is refused.
                    if (delay >= Byte.MAX_VALUE) {
                        return null;
                    }

                    int pathIndex = 0;
                    // The path has delay - 1 entries, from the target back to the tile after the
                    // start; the start itself is never stored. For example, x 3 and y 5 pack to
                    // 773.
                    short[] path = new short[delay - 1];

                    // Walk back along decreasing step values towards the start
                    while (true) {
                        path[pathIndex] = (short) ((currentX << 8) + currentY);
                        // Each step moves to a neighbour whose step is one smaller, checking
                        // right, left, down and up in that order.
                        if (currentX + 1 < gridWidth && grid[currentX + 1][currentY] == grid[currentX][currentY] - 1) {
                            ++currentX;
                        } else if (currentX - 1 >= 0 && grid[currentX - 1][currentY] == grid[currentX][currentY] - 1) {
                            --currentX;
                        } else if (currentY + 1 < gridHeight && grid[currentX][currentY + 1] == grid[currentX][currentY] - 1) {
                            ++currentY;
                        } else if (currentY - 1 >= 0 && grid[currentX][currentY - 1] == grid[currentX][currentY] - 1) {
                            --currentY;
                        }

                        if (currentX == originX && currentY == originY) {
                            return path;
                        }

                        ++pathIndex;
                    }
                }

                if (!isFound) {
                    new StringBuilder("TOI DAY ROI------: ").append(closestX);
                    return null;
                }

                // The next tiles reached get a step one higher.
                ++delay;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Clears floating texts and PathCache.
     */
    public static void clearPath() {
        floatingTexts.clear();
        PathCache.clear();
    }

  /**
   * Runs the action for a Command's number. Codes 10 to 13, 16, 22, 23, 24 and 101 need target to
   * be set; the quest codes 11 to 14 take a MenuEntry as actionData.
   */
  @Override
  public final void performAction(int actionCode, Object actionData) {
    new StringBuilder("index perfom gamescr ").append(actionCode);
    Settings.trace();
    switch (actionCode) {
      case 0: // leave the region
      {
        // Leaving clears both action queues, other players, the icon caches and the monster list,
        // and ends demo and offline mode.
        LoadingScreen.getInstance().show();
        boss = null;
        Settings.demo = false;
        Player.offlineMode = false;

        ActionQueue.pending.clear();
        ActionQueue.active.clear();

        otherPlayers.clear();
        IconCache.images.table.clear();
        IconCache.requests.table.clear();
        monsters.clear();
        break;
      }
      case 1:
      {
        // During an active map a small menu offers OK (4) and, unless compact, Auto (111).
        if (MapData.isActive()) {
          ObjectList menuItems = new ObjectList();
          menuItems.add(acceptCommand);
          if (!Game.compactMode) {
            menuItems.add(extraCommand);
          }
          Game.menu.open(menuItems);
          return;
        }

        if (!player.isNpc()) {
          MapScreen.selectedName = "";
          MapScreen.selectedInfo = "";
        }

        // Otherwise the map screen opens with this screen as listener, the shared item list and
        // the offsets sizeX and frameCounter; then a target is cycled.
        MapScreen.opened = true;
        MapScreen.getInstance().setListener(this);
        MapScreen.getInstance().autoOpen = autoOpenMap;
        autoOpenMap = false;

        MapScreen mapScreen = MapScreen.getInstance();
        ObjectList sharedItems = itemList;
        mapScreen.items = sharedItems;

        MapScreen.getInstance().offsetX = sizeX;
        MapScreen.getInstance().offsetY = frameCounter;

        cycleTarget(false);

        break;
      }
      case 2:
      {
        handleNpcAction();
        break;
      }
      case 3:
      {
        // Opens the chat box for public chat, with Chat (21) and Options (20) as soft keys.
        chatBoxOpen = true;
        Game.chatTo = null;
        chatBox.setPlaceholder(Texts.inputPrompt);
        leftCommand = chatButton;
        rightCommand = optionsButton;
        if (Settings.autoFocus) {
          chatBox.setFocus(true);
        }
        break;
      }
      case 4:
      {
        Game.closePopup();
        break;
      }
      case 5: // quest menu of the targeted NPC
      {
        if (target == null) {
          Game.closePopup();

          break;
        }
        // Quest states 0, 1 and 2 get a talk and quest menu; other states talk straight away. The
        // popup closes either way.
        if (target.getStateQuest() != 1 && target.getStateQuest() != 2 && target.getStateQuest() != 0)
          Network.getInstance().talkToNpc(target.getIDNpc());
        else {
          ObjectList menuItems;

          menuItems = new ObjectList();

          MenuEntry npcEntry;
          npcEntry = new MenuEntry();
          npcEntry.npcId = target.getIDNpc();
          npcEntry.iconId = target.getIDicon();
          npcEntry.questState = target.getStateQuest();

          Command talkCommand;
          talkCommand = new Command(Texts.talk, this, 10);
          Command questCommand;
          questCommand = new Command(Texts.quest, this, 11, npcEntry);

          menuItems.add(talkCommand);
          menuItems.add(questCommand);

          Game.menu.open(menuItems);
        }

        Game.closePopup();

        break;
      }
      case 6:
      {
        break;
      }
      case 7: // pick the nearest valid target in front of the player
      {
        targetPending = false;
        // A locked target blocks the pick.
        if (lockedTarget != null) {
          return;
        }
        if (!player.frozen && Game.controller.options[0] && !MapData.paused && Entity.autoTarget) {
          // Box in front of the player, as in cycleTarget. Example: at (100, 100) facing right (3)
          // it spans x 70 to 250 and y 0 to 200.
          int minX = player.x + directionRanges[player.direction][0];
          int maxX = player.x + directionRanges[player.direction][1];
          int minY = player.y + directionRanges[player.direction][2];
          int maxY = player.y + directionRanges[player.direction][3];
          int bestDistance = 10000;
          int bestIndex = -1;
          nearbyTargets.clear();
          int count = monsters.size();
          for (int i = 0; i < count; i++) {
            Character candidate = (Character) monsters.get(i);
            // Kept when inside the box, not the player, a monster not in state 1, 5 or 8, visible
            // and not in state 8; when canAttackTarget holds, also not in state 3 and not a kind-3
            // object in peace mode; and in peace mode only kinds up to 2.
            if (candidate.x > minX && candidate.x < maxX && candidate.y > minY && candidate.y < maxY
                && (candidate.kind != 0 || candidate.id != player.id)
                && (!candidate.isMonster() || candidate.getState() != 1 && candidate.getState() != 5 && candidate.getState() != 8)
                && candidate.isVisible() && candidate.getState() != 8
                && (!canAttackTarget() || candidate.getState() != 3 && (candidate.kind != 3 || !Player.isPeaceMode()))
                && (player.frozen || !Game.controller.options[0] || MapData.paused || !Entity.autoTarget
                    || candidate.kind <= 2 || !Player.isPeaceMode())) {
              nearbyTargets.add((Object) candidate);
              int distance = Math.abs(player.x - candidate.x) + Math.abs(player.y - candidate.y);
              // objects of type 3 and 4 count as twice as far away
              if (candidate.kind == 3 || candidate.kind == 4) {
                distance <<= 1;
              }
              if (distance < bestDistance) {
                bestDistance = distance;
                bestIndex = i;
              }
            }
          }
          Character nearest;
          if (bestIndex == -1) {
            nearest = null;
          } else if (target == null && bestIndex < monsters.size()) {
            nearest = (Character) monsters.get(bestIndex);
          } else {
            // keep the current target unless it is more than half a screen away
            if (MathUtil.distance(player.x, player.y, target.x, target.y) > Game.screenWidth / 2) {
              target = null;
            }
            nearest = target;
          }
          // The pick is taken only when targetable, visible and no dialog is open.
          if (nearest != null && nearest.isTargetable() && Game.currentDialog == null && nearest.isVisible()) {
            target = nearest;
          }
          return;
        }
        // Without auto targeting, cycleTarget chooses instead.
        cycleTarget(false);
        break;
      }
      case 9:
      {
        break;
      }
      case 10:
      {
        Network.getInstance().talkToNpc(target.getIDNpc());
        Game.closePopup();
        break;
      }
      case 11: // list the NPC's quests of the chosen state
      {
        MenuEntry selectedEntry;

        selectedEntry = (MenuEntry) actionData;
        if (selectedEntry != null) {
          // Each branch builds one Command (code 12) per quest of that state for this NPC;
          // questIndex holds the position in that state's list.
          if ((selectedEntry.questState == 0) && (availableQuests.size() > 0)) {
            ObjectList menuItems;

            menuItems = new ObjectList();

            for (int i = 0; i < availableQuests.size(); i++) {
              Quest task;
              task = (Quest) availableQuests.get(i);
              if ((task != null) && (task.giverNpcId == target.getIDNpc())) {
                MenuEntry questEntry;
                questEntry = new MenuEntry();

                questEntry.questState = selectedEntry.questState;
                questEntry.iconId = selectedEntry.iconId;
                questEntry.npcId = target.getIDNpc();
                questEntry.questIndex = i;

                menuItems.add(new Command(Texts.quest + " " + task.title, this, 12, questEntry));
              }
            }

            // If only one item, activate it directly, otherwise show menu
            if (menuItems.size() == 1) {
              Command singleItem = (Command) menuItems.get(0);
              // A single quest skips the menu and runs code 12 directly.
              if (singleItem != null) {
                singleItem.perform();
              }
            } else {

              Game.menu.open(menuItems, -1, -1, selectedEntry.title, selectedEntry.iconId);
            }
          }

          if ((selectedEntry.questState == 2) && (activeQuests.size() > 0)) {
            ObjectList menuItems;

            menuItems = new ObjectList();

            for (int i = 0; i < activeQuests.size(); i++) {
              Quest task;
              task = (Quest) activeQuests.get(i);
              if ((task != null) && (task.receiverNpcId == (target.getIDNpc()))) {
                MenuEntry questEntry;
                questEntry = new MenuEntry();

                questEntry.questState = selectedEntry.questState;
                questEntry.iconId = selectedEntry.iconId;
                questEntry.questIndex = i;
                questEntry.npcId = target.getIDNpc();

                menuItems.add(new Command(Texts.quest + " " + task.title, this, 12, questEntry));
              }
            }

            // If only one item, activate it directly, otherwise show menu
            if (menuItems.size() == 1) {
              Command singleItem = (Command) menuItems.get(0);
              if (singleItem != null) {
                singleItem.perform();
              }
            } else {

              Game.menu.open(menuItems, -1, -1, selectedEntry.title, selectedEntry.iconId);
            }
          }
          if ((selectedEntry.questState == 1) && (completableQuests.size() > 0)) {
            ObjectList menuItems;

            menuItems = new ObjectList();

            for (int i = 0; i < completableQuests.size(); i++) {
              Quest task;
              task = (Quest) completableQuests.get(i);
              if ((task != null) && (task.receiverNpcId == (target.getIDNpc()))) {
                MenuEntry questEntry;
                questEntry = new MenuEntry();

                questEntry.questState = selectedEntry.questState;
                questEntry.iconId = selectedEntry.iconId;
                questEntry.questIndex = i;
                questEntry.npcId = target.getIDNpc();
                menuItems.add(new Command(Texts.quest + " " + task.title, this, 12, questEntry));
              }
            }

            // If only one item, activate it directly, otherwise show menu
            if (menuItems.size() == 1) {
              Command singleItem = (Command) menuItems.get(0);
              if (singleItem != null) {
                singleItem.perform();
              }
            } else {

              Game.menu.open(menuItems, -1, -1, selectedEntry.title, selectedEntry.iconId);
            }
          }
        }

        break;
      }
      case 12: // open the dialogue of the chosen quest
      {

        MenuEntry selectedEntry;
        selectedEntry = (MenuEntry) actionData;
        // The dialog lines are reset first, so if the quest no longer matches the NPC no dialog
        // opens.
        dialogLines = null;
        dialogIndex = 0;

        if (selectedEntry.questState == 0) {
          Quest task;
          task = (Quest) availableQuests.get(selectedEntry.questIndex);
          if ((task != null) && (task.giverNpcId == target.getIDNpc())) {
            dialogLines = new String[task.startDialogs.size()];
            // questIndex now holds the quest id, which code 13 sends to the server.
            selectedEntry.questIndex = task.id;
            selectedEntry.title = task.title;
            selectedEntry.progress = task.progress;
            selectedEntry.kind = task.kind;
            for (int i = 0; i < dialogLines.length; i++) {
              String dialogText;

              dialogText = (String) task.startDialogs.get(i);
              if (dialogText != null) {
                dialogLines[i] = dialogText;
              }
            }
          }
        } else if (selectedEntry.questState == 2) {
          Quest task;
          task = (Quest) activeQuests.get(selectedEntry.questIndex);
          if ((task != null) && (task.receiverNpcId == target.getIDNpc())) {
            selectedEntry.questIndex = task.id;
            selectedEntry.title = task.title;
            selectedEntry.message = task.npcMessage;
            selectedEntry.progress = task.progress;
            selectedEntry.kind = task.kind;
            // An in-progress quest shows only the NPC's message as a bubble.
            showSpeech(target, task.npcMessage, 100);
          }
        }

        else if (selectedEntry.questState == 1) {
          Quest task;
          task = (Quest) completableQuests.get(selectedEntry.questIndex);
          if ((task != null) && (task.receiverNpcId == target.getIDNpc())) {
            dialogLines = new String[task.finishDialogs.size()];
            selectedEntry.questIndex = task.id;
            selectedEntry.title = task.title;
            selectedEntry.message = task.npcMessage;
            selectedEntry.progress = task.progress;
            selectedEntry.kind = task.kind;
            for (int i = 0; i < dialogLines.length; i++) {
              String dialogText;

              dialogText = (String) task.finishDialogs.get(i);
              if (dialogText != null) {
                dialogLines[i] = dialogText;
              }
            }
          }

        }
        if (dialogLines != null) {
          // The first line shows with a Next command (13) carrying the same entry.
          Game.showNpcDialog(dialogLines[dialogIndex], new Command(Texts.next, this, 13, selectedEntry), target.getIDicon());
        }

        break;
      }
      case 13: // next dialogue line
      {
        MenuEntry selectedEntry;

        selectedEntry = (MenuEntry) actionData;

        if (selectedEntry.questState == 0) {
          // Quests being taken: past the last line the server gets action 1 for quest kind 3 and
          // action 0 otherwise.
          dialogIndex = (byte) (dialogIndex + 1);
          if (dialogIndex > (dialogLines.length - 1)) {
            if (selectedEntry.kind == 3) {
              Network.getInstance().sendQuestAction(1, selectedEntry.questIndex, selectedEntry.progress);
              Game.closePopup();
            }
            else {
              Network.getInstance().sendQuestAction(0, selectedEntry.questIndex, selectedEntry.progress);
              Game.closePopup();
            }
          } else {
            Game.showNpcDialog(dialogLines[dialogIndex], new Command(Texts.next, this, 13, selectedEntry), target.getIDicon());
          }
        }
        if (selectedEntry.questState == 1) {
          // Quests being handed in: past the last line pendingReward is set and action 1 is sent.
          dialogIndex = (byte) (dialogIndex + 1);
          if (dialogIndex > (dialogLines.length - 1)) {
            pendingReward = true;
            Game.closePopup();
            Network.getInstance().sendQuestAction(1, selectedEntry.questIndex, selectedEntry.progress);
          } else {
            Game.showNpcDialog(dialogLines[dialogIndex], new Command(Texts.next, this, 13, selectedEntry), target.getIDicon());
          }
        }
        if (selectedEntry.questState == 2) {

          Game.showMessage(selectedEntry.message);

        }

        break;
      }
      case 14:
      {
        MenuEntry selectedEntry;

        selectedEntry = (MenuEntry) actionData;

        // Sends quest action 0 for the entry and closes the popup.
        Network.getInstance().sendQuestAction(0, selectedEntry.questIndex, selectedEntry.progress);
        Game.closePopup();

        break;
      }
      case 15:
      {
        if ((target != null)) {
          // Opens a private chat with the target.
          Game.openChat(target.getName(), "", true);
        }
        break;
      }
      case 16:
      {
        Network.getInstance().requestPlayer((byte) 0, target.getName());
        break;
      }
      case 17:
      {

        PanelItem selectedQuest;
        // With no hover info shown there is no quest to show.
        selectedQuest = hoverInfo == null ? null : PanelItems.find(hoverInfo.itemId, (byte) hoverInfo.kind);
        if (selectedQuest != null) {
          Game.infoPanel.show(false, selectedQuest);
        }
        if (questTimer > 40) {
          questTimer = 40;
        }
        panelState = 0;
        questTimer = 0;

        break;
      }
      case 21:
      {
        processInput();
        break;
      }
      case 20:
      {
        chatBoxOpen = false;
        rightCommand = backCommand;
        leftCommand = null;
        this.centerCommand = null;
        break;
      }

      case 19:
      {
        if ((target != null)) {

          // NPCs go to handleNpcAction; others have their info requested by id.
          if (target.isNpc()) {
            handleNpcAction();
            break;
          }
          network.requestCharacterInfo(target.id);
        }

        break;
      }
      case 22:
      {
        Network.getInstance().sendRelationRequest((byte) 1, target.id, (short) -1, "");
        break;
      }
      case 23:
      {
        Network.getInstance().sendRelationAction((byte) 0, target.id);
        break;
      }
      case 24:
      {
        Network conn = Network.getInstance();
        short targetId = target.id;
        // Message 66 carries byte 1 and the target id; this is the clan invite offered in the
        // player menu.
        Message ms = Network.createMessage((byte) 66);
        try {
          ms.writer().writeByte(1);
          ms.writer().writeShort(targetId);
          conn.connection.send(ms);
          ms.cleanup();
        } catch (Exception exc) {
          return;
        }
        break;
      }
      case 25:
      {

        break;
      }
      case 26:
      {

        break;
      }

      case 97:
      {

        break;
      }

      case 98:
      {

        break;
      }

      case 99:
      {

        break;
      }

      case 100:
      {

        break;
      }

      case 72:
      {
        Game.closePopup();
        // Resets only when not already on the select screen. Action 73 resets unconditionally and
        // also clears pendingCommand and changeSelect.
        if (Game.currentScreen != SelectScreen.getInstance()) {
          ScreenManager.getInstance().reset();
          resetBattle();
          clearPath();

          SelectScreen.getInstance().show();
        }
        break;
      }
      case 73:
      {
        pendingCommand = null;
        Game.closePopup();
        ScreenManager.getInstance().reset();
        resetBattle();
        clearPath();

        SelectScreen.getInstance().show();
        changeSelect = false;
        break;
      }
      case 101:
      {
        Network.getInstance().sendInvite(-1, target.getName(), -1, null);
        break;
      }

      case 106:
      {
        // Both codes end demo and offline mode and return to the select screen; 107 also resets
        // the screen manager first.
        Game.closePopup();
        GameUtil.reset();
        Settings.demo = false;
        Player.offlineMode = false;
        SelectScreen.getInstance().show();
        break;
      }

      case 107:
      {
        Game.closePopup();
        Settings.demo = false;
        Player.offlineMode = false;
        ScreenManager.getInstance().reset();
        GameUtil.reset();
        SelectScreen.getInstance().show();
        break;
      }

      case 108:
      {
        Network conn = Network.getInstance();
        // Message 24 with fixed values; a write error is ignored and the popup still closes.
        Message ms = Network.createMessage((byte) 24);

        try {
          ms.writer().writeShort((short) 0);
          ms.writer().writeByte(127);
          ms.writer().writeShort((short) 0);
          ms.writer().writeByte((byte) 0);
          ms.writer().writeShort((short) 1);
          conn.connection.send(ms);
          ms.cleanup();
        } catch (IOException ioException) {
        }
        Game.closePopup();
        break;
      }

      case 110:
      {
        // Follow request with value 0.
        Network.getInstance().sendFollow(0);

        break;
      }

      case 111:
      {

        // Resets the controller and runs its step 6, the step during which updateWorld attacks
        // each frame.
        Game.controller.reset();
        Game.controller.execute(6, null);

        break;
      }

      case 2704: // first input, then ask for the frame flip speed
      {
        try {

          String inputText;

          inputText = Game.inputDialog.textField.getText();
          Game.closePopup();

          if (inputText.equals("") || inputText.isEmpty()) {
            return;
          }

          // A non-number throws, ends the case in the catch and leaves both dialogs closed.
          FrameTask.frameCount = Integer.parseInt(inputText);
          Game.closePopup();
          Game.inputDialog.open("Nh\u1eadp t\u1ed1c \u0111\u1ed9 l\u1eadt h\u00ecnh", new Command("Ok", this, 2705), 1,
              true);
          Game.inputDialog.focus();
          Game.gameScreen.bonusLevel = 0;

        } catch (Exception ex) {

        }
        break;
      }
      case 2705:
      {
        try {

          String inputText;

          inputText = Game.inputDialog.textField.getText();
          Game.closePopup();

          if (inputText.equals("") || inputText.isEmpty()) {
            return;
          }

          // With both numbers set, a FrameTask thread starts with the count.
          FrameTask.frameDelay = Integer.parseInt(inputText);

          (new Thread(new FrameTask(FrameTask.frameCount))).start();

        } catch (Exception ex) {

        }
        break;
      }

      default:
        break;
    }
  }

  @Override
  public final void onCommand(Graphics g, int commandId, int paramX, int paramY, Object commandData) {
    switch (commandId) {
      case 90:

        // Command 90 draws the icon whose id is carried as text in commandData.
        IconCache.drawIcon(g, Short.parseShort((String) commandData), paramX, paramY);
        break;
      default:
        break;
    }

  }

  /**
   * Builds a character for a spawn. Kind 0 is a player and asks for its appearance with message 5;
   * kind 1 is a monster whose class depends on whether the template registry knows the id, and its
   * data is requested; kinds above 2 are timed objects that expire after dropLifetime seconds.
   * Kind 2 returns null. Kind, id and position are set on every result.
   */
  static public Character createCharacter(byte characterType, short characterId, short characterNetId, short posX, short posY, byte pkType) {
    Character createdCharacter;


    createdCharacter = null;

    if (characterType == 0) {
      createdCharacter = new Entity();

      createdCharacter.setTypePK(pkType);
      // Request appearance data
      Network conn = Network.getInstance();
      Message ms = Network.createMessage((byte) 5);

      try {
        ms.writer().writeShort(characterNetId);
        conn.connection.send(ms);
        ms.cleanup();
      } catch (Exception ioExc) {

      }

      // With no character id a random facing is chosen.
      if (characterId == -1) {
        createdCharacter.setDir((byte) GameUtil.random(3));
      }

    } else if (characterType == 1) {
      Object templateObj;

      String key = String.valueOf(characterId);

      if ((templateObj = monsterTemplates.get(key)) != null) {

        // Ids 91, 101, 74 and 139 have their own classes; other registered ids use
        // TemplatedMonster and unregistered ones plain Monster.
        switch (characterId) {
          case 91:
          {
            createdCharacter = new Monster91(characterId);
            break;
          }
          case 101:
          {
            createdCharacter = new Monster101(characterId);
            break;
          }
          case 74:
          {
            createdCharacter = new Monster74(characterId);
            break;
          }
          case 139:
          {
            createdCharacter = new Monster139(characterId);
            break;
          }
          default: {
            createdCharacter = new TemplatedMonster(characterId);
            break;
          }
        }
      } else {
        createdCharacter = new Monster(characterId);
      }

      Network.getInstance().requestMonster(characterNetId);
      createdCharacter.setTypePK(pkType);
    } else if (characterType > 2) {
      createdCharacter = new TimedEntity();
      // Expiry in milliseconds. Example: dropLifetime 5 means the entity expires 5000 ms after
      // creation.
      createdCharacter.setTimelive(dropLifetime * 1000 + System.currentTimeMillis());
      ((TimedEntity) createdCharacter).templateId = characterId;
      createdCharacter.kind = characterType;
      Network.getInstance();
    }


    // Set common properties
    if (createdCharacter != null) {
      createdCharacter.kind = characterType;
      createdCharacter.id = characterNetId;
      createdCharacter.x = posX;
      createdCharacter.y = posY;
    }

    return createdCharacter;

  }

  /**
   * Registers 78 templates, ids 0 to 77, under their decimal strings, so createCharacter treats
   * those ids as known.
   */
  private static void loadMapStartupData() {

    try {
      V_LOOP:
      for (int i = 0; i < 78; i++) {
        String templateName = "Quai 1";
        short templateId = (short) i;
        MonsterTemplate obj = new MonsterTemplate(templateId, templateName, 0, i);
        MonsterTemplate.registry.put(new StringBuilder().append(templateId).toString(), obj);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  // Demo mode methods
  public final void enterDemoMode(int demoId) {
    // Builds the offline demo: resets input and camera, loads the resident party, places the
    // player at (0, 217) in class 3, loads map 39, sizes the path grid to it and adds five
    // monsters with 2500 hp. The last monster, id 4, becomes the boss. The grid is sized after
    // MapData.load so that it matches the loaded map.
    Settings.demo = true;
    focusX = 0;
    autoFollow = false;
    focusY = 0;
    Game.instance.clearKeys();
    resetCamera();
    resetInput();

    monsters.clear();
    otherPlayers.clear();
    infoText = "";
    target = null;
    loadNpcs();

    player.x = 0;
    player.y = 217;
    player.targetX = player.x;
    player.targetY = player.y;
    Player.offlineMode = true;
    regionLoaded = false;
    regions = null;
    infoText = "Demo";

    resetPlayer();
    clearWearing();
    player.characterClass = 3;
    player.setInfoWearing(Entity.wearingSets[player.characterClass][0]);
    IconCache.reset();
    MapData.load(39, null);
    grid = new byte[MapData.widthTiles][MapData.heightTiles];
    layoutMiniMap();
    monsters.add((Object) player);
    loadMapStartupData();
    for (int i = 0; i < Player.quickSlots.length; i++) {
      skillTemplates.add(new SkillTemplate(i));
    }


    for (int i = 0; i < 5; i++) {

      Monster demoMonster = new Monster(54);
      demoMonster.kind = 1;
      demoMonster.id = (short) i;
      // Positions shift by -100 in x and -35 in y, so the first monster stands at (700, 175).
      demoMonster.x = (short) (demoMonsterXs[i] - 100);
      demoMonster.y = (short) (demoMonsterYs[i] - 35);


      demoMonster.homeX = (short) (demoMonsterXs[i] - 100);
      demoMonster.homeY = (short) (demoMonsterYs[i] - 35);
      demoMonster.originX = (short) (demoMonsterXs[i] - 100);
      demoMonster.originY = (short) (demoMonsterYs[i] - 35);
      demoMonster.hp = 2500;
      demoMonster.attackPower = 10;
      demoMonster.armor = 0;
      demoMonster.maxHp = 2500;
      demoMonster.expReward = 5000;
      demoMonster.attackRange = 30;
      demoMonster.name = "Mons " + i;
      demoMonster.level = (short) GameUtil.randomRange(3, 5);
      demoMonster.setCanrevives(false);

      Game.gameScreen.monsters.add((Object) demoMonster);
      if (i == 4) {
        boss = demoMonster;
      }
    }
    Game.instance.clearKeys();
    Game.gameScreen.resetCamera();
    Game.gameScreen.show();

  }

  /**
   * Clears the lists and creates five resident players, ids 0 to 4, at level 7 with 100 hp and mp.
   * Each goes into monsters, otherPlayers (the same list as itemCache) and partyMembers.
   */
  public final void loadNpcs() {



    monsters.clear();
    otherPlayers.clear();
    battleQueue.clear();
    partyMembers.removeAllElements();

    for (short i = 0; i < 5; i++) {

      Player residentNpc = new Player();

      residentNpc.id = (short) i;


      residentNpc.name = demoNames[i];
      residentNpc.hp = 100;
      residentNpc.maxHp = 100;
      residentNpc.mp = 100;
      residentNpc.maxMp = 100;

      residentNpc.x = (short) spawnXs[i];
      residentNpc.y = (short) spawnYs[i];
      residentNpc.characterClass = demoClasses[i];
      residentNpc.level = 7;

      residentNpc.setInfoWearing(Entity.wearingSets[residentNpc.characterClass][0]);
      monsters.add((Object) residentNpc);
      otherPlayers.add((Object) residentNpc);
      partyMembers.add((Object) residentNpc);
    }
  }

    /**
     * One tick of the demo battle AI. With no live monster it resets the formation. The first
     * time, each party member joins activeMobs and attacks. Then, once attackDelay is below zero,
     * each ready member picks targets: far ones are walked to and near ones attacked, with
     * cooldowns setting the pace.
     */
    private void updateAi() {
        boolean anyAlive = false;
        Player.actionLocked = false;
        int mi = 0;
        while (mi < monsters.size()) {
            Character ch;
            // A monster counts as alive unless it is in state 5 or 8.
            if ((ch = (Character) monsters.get(mi)) != null && ch.kind == 1 && ch.getState() != 5
                    && ch.getState() != 8) {
                anyAlive = true;
                break;
            }
            mi++;
        }
        if (!anyAlive) {
            phaseDelay = 15;
            idleTicks++;
            formationDone = false;
        }
        // Fills activeMobs once from the party; each member opens with an attack on listAlive's
        // choice.
        if (activeMobs.size() <= 0) {
            int idx = 0;
            while (idx < itemCache.size()) {
                Character mob = (Character) itemCache.get(idx);
                activeMobs.add(mob);
                Character c2 = mob;
                c2.attack(listAlive(randomSpawnIndex(c2.getClazz())), randomSpawnIndex(c2.getClazz()));
                idx++;
            }
        }
        if (attackDelay < 0) {
            int j;
            Character victim;
            if (activeMobs.size() <= 0) {
                return;
            }
            j = 0;
            Character mob;
            while (j < activeMobs.size()) {
                mob = (Character) activeMobs.get(j);
                if (mob.getState() == 0 && mob != null && mob.getCoolDown() <= 0L
                        && mob.getState() != 3) {
                    // The victim is the last target in range, or the only one.
                    ObjectList targets = findTargets(randomSpawnIndex(mob.getClazz()), mob);
                    victim = null;
                    int k;
                    Character c;
                    if (targets.size() > 1) {
                        k = 0;
                        while (k < targets.size()) {
                            if ((c = (Character) targets.get(k)) != null
                                    && CombatUtil.inRange(mob, c, 1000000)) {
                                CombatUtil.distance(mob, c);
                                victim = c;
                            }
                            k++;
                        }
                    } else {
                        victim = (Character) targets.get(0);
                    }
                    if (victim != null) {
                        // Too far away: walk towards the target first.
                        if (Distance.between(mob.x, mob.y,
                                victim.x, victim.y) > 90) {
                            if (boss == null) {
                                attackDelay = 10;
                            }
                            mob.moveTo(victim.x, victim.y);
                            // Walking ends this mob's turn; the mobs after it still take theirs.
                            j++;
                            continue;
                        }
                        if (boss != null) {
                            // Against the boss, attack half of the time and reposition otherwise.
                            if (randomSource.nextInt(0, 10) < 5) {
                                mob.setDir((byte) Distance.direction(mob, victim));
                                mob.attack(targets, randomSpawnIndex(mob.getClazz()));
                                mob.setCoolDown(2);
                                k = 0;
                                while (k < targets.size()) {
                                    if ((c = (Character) targets.get(k)) != null) {
                                        c.markHit(100);
                                    }
                                    k++;
                                }
                            } else {
                                if (boss == null) {
                                    mob.moveTo((short) (victim.x
                                            + randomSource.nextInt(20, 25)
                                                    * (randomSource.nextInt(0, 2) == 0 ? 1 : -1)),
                                            (short) (victim.y
                                                    + randomSource.nextInt(10, 30)
                                                            * (randomSource.nextInt(0, 2) == 0 ? 1 : -1)));
                                } else {
                                    mob.moveTo((short) (victim.x
                                            + jitterOffsetsA[CombatUtil.randomIndex(jitterOffsetsA.length - 1)]),
                                            (short) (victim.y
                                                    + jitterOffsetsB[CombatUtil.randomIndex(jitterOffsetsB.length - 1)]));
                                }
                                mob.setCoolDown(1);
                            }
                        } else {
                            // Without a boss: attack with a random cooldown of 0 to 5 and mark
                            // each target hit.
                            mob.setDir((byte) Distance.direction(mob, victim));
                            mob.attack(targets, randomSpawnIndex(mob.getClazz()));
                            mob.setCoolDown(randomSource.nextInt(0, 6));
                            k = 0;
                            while (k < targets.size()) {
                                if ((c = (Character) targets.get(k)) != null) {
                                    c.markHit(5);
                                }
                                k++;
                            }
                        }
                    }
                }
                j++;
            }
        } else {
            attackDelay--;
        }
    }

    /**
     * Live monsters with hp above 0, not in state 1, 5 or 8; with n 0 the scan stops after the
     * first.
     */
    private ObjectList listAlive(int n) {
        ObjectList out = new ObjectList();
        Character ch;
        int i = 0;
        while (i < monsters.size()) {
            if ((ch = (Character) monsters.get(i)) != null
                    && ch.getHp() > 0
                    && ch.kind == 1
                    && ch.getState() != 5
                    && ch.getState() != 8
                    && ch.getState() != 1) {
                out.add((Object) ch);
                if (n == 0) {
                    break;
                }
            }
            i++;
        }
        return out;
    }

    /**
     * With a boss only the boss is returned. For n 0 the last matching monster in list order
     * within range is returned; otherwise every live monster.
     */
    private ObjectList findTargets(int n, Character ch) {
        Character candidate;
        int i;
        ObjectList out = new ObjectList();
        if (boss != null) {
            out.add((Object) boss);
            return out;
        }
        if (n == 0) {
            Character best = null;
            i = 0;
            while (i < monsters.size()) {
                if ((candidate = (Character) monsters.get(i)) != null && candidate.getHp() > 0
                        && candidate.kind == 1 && candidate.getState() != 5
                        && candidate.getState() != 8 && candidate.getState() != 1
                        && CombatUtil.inRange(ch, candidate, 1000000)) {
                    CombatUtil.distance(ch, candidate);
                    best = candidate;
                }
                i++;
            }
            if (best != null) {
                out.add((Object) best);
                return out;
            }
        } else {
            i = 0;
            while (i < monsters.size()) {
                if ((candidate = (Character) monsters.get(i)) != null && candidate.getHp() > 0
                        && candidate.kind == 1 && candidate.getState() != 5
                        && candidate.getState() != 8 && candidate.getState() != 1) {
                    out.add((Object) candidate);
                }
                i++;
            }
        }
        return out;
    }

    /**
     * Picks a random entry of row n of spawnTable; n must be 0 to 4.
     */
    private static int randomSpawnIndex(int n) {
        return spawnTable[n][randomSource.nextInt(spawnTable[n].length)];
    }

    /**
     * Runs the demo script step for the current phase: 0 speaks the intro lines member by member,
     * 1 moves the formation every tick, 2 speaks the attack lines. The deathCount set here holds
     * the next step back for that many ticks.
     */
    private void updateSpawnPhase() {
        Character ch;
        switch (expCount) {
            case 0:
                // goldCount is the speaking member and lastX the line. Members 0 to 3 advance a
                // line per step, and member 4 passes its turn at once. A mage moves on after 5
                // lines, warriors, archers and assassins after 2.
                if (goldCount <= 5 && (ch = (Character) itemCache.get(goldCount)) != null) {
                    showSpeech(ch, Texts.introLines[ch.getClazz()][lastX], 30);
                    if (goldCount == 0 || goldCount == 1 || goldCount == 2 || goldCount == 3) {
                        lastX++;
                    }
                    if (goldCount == 4) {
                        goldCount++;
                    }
                    deathCount = 30;
                    if (ch.getClazz() == Entity.MAGE && lastX == 5) {
                        goldCount++;
                        lastX = 0;
                    }
                    if (ch.getClazz() == Entity.WARRIOR && lastX == 2) {
                        goldCount++;
                        lastX = 0;
                    }
                    if (ch.getClazz() == Entity.ARCHER && lastX == 2) {
                        goldCount++;
                        lastX = 0;
                    }
                    if (ch.getClazz() == Entity.ASSASSIN && lastX == 2) {
                        goldCount++;
                        lastX = 0;
                    }
                }
                // Once every member has spoken and the delay has run out, the party shouts, the
                // camera pans to (666, 168) and phase 1 begins 3 ticks later.
                if (goldCount == 5 && deathCount <= 0) {
                    goldCount++;
                    deathCount = 3;
                    expCount++;
                    scrollTo(666, 168);
                    int i = 0;
                    while (i < itemCache.size()) {
                        if ((ch = (Character) itemCache.get(i)) != null) {
                            showSpeech(ch,
                                    Texts.battleCry,
                                    40);
                            spawnStarted = true;
                        }
                        i++;
                    }
                }
                break;
            case 1:
                goldCount = 0;
                lastX = 0;
                updateFormation();
                formationStarted = true;
                break;
            case 2:
                if ((ch = (Character) itemCache.get(goldCount)) != null) {
                    showSpeech(ch,
                            Texts.attackLines[ch.getClazz()][0],
                            20);
                    deathCount = 20;
                    if (goldCount == 4) {
                        showSpeech(boss,
                                Texts.bossLines[1],
                                10);
                    }
                    if (++goldCount == 5) {
                        showSpeech(boss,
                                Texts.bossLines[3],
                                10);
                    }
                }
                break;
        }
    }

    // Moves the party to the first waypoints, then on to the second ones, where each member attacks.
    private void updateFormation() {
        int i;
        Character member;
        int j;
        int k;
        // The first moves are issued once. Even-indexed members head to waypoint 0
        // and odd-indexed ones to waypoint 1.
        if (!firstMovesIssued) {
            i = 0;
            while (i < itemCache.size()) {
                member = (Character) itemCache.get(i);
                k = (i % 2 == 0) ? 0 : 1;
                member.moveTo(waypointX[k], waypointY[k]);
                i++;
            }
            firstMovesIssued = true;
        }
        // This runs every tick while waypointCasts is at most zero. Positions are compared exactly, so
        // a member moves on only after landing on a first-waypoint coordinate. targetsFixed is set
        // even if nobody has arrived yet.
        if (firstMovesIssued && waypointCasts <= 0) {
            j = 0;
            while (j < itemCache.size()) {
                member = (Character) itemCache.get(j);
                if ((member.x == waypointX[0] || member.x == waypointX[1])
                        && (member.y == waypointY[0]
                                || member.y == waypointY[1])) {
                    k = 3;
                    if (j % 2 == 0) {
                        k = 2;
                    }
                    member.moveTo(waypointX[k], waypointY[k]);
                }
                j++;
            }
            targetsFixed = true;
        }
        if (targetsFixed) {
            // The cast target is the first monster from getTargetFirst, or none.
            ObjectList highPrio = getTargetFirst();
            i = 0;
            while (i < itemCache.size()) {
                member = (Character) itemCache.get(i);
                j = 0;
                k = 0;
                if (member.x == waypointX[2]
                        || member.x == waypointX[3]) {
                    k = 1;
                }
                if (k != 0 && (member.y == waypointY[2]
                        || member.y == waypointY[3])) {
                    j = 1;
                }
                // A member standing on a second waypoint casts on every tick it stays there,
                // adding one to waypointCasts each time. The count can therefore pass 5, so formationDone
                // is set once it reaches 5.
                if (k != 0 && j != 0) {
                    member.castSkill(highPrio, 0, -1);
                    waypointCasts++;
                }
                i++;
            }
        }
        if (waypointCasts >= 5) {
            formationDone = true;
        }
    }

    /**
     * Sets fixed demo stats on the player (id 0, 100 hp and mp) and recalculates; errors are
     * ignored.
     */
    private static void resetPlayer() {
        try {
            player.id = 0;
            player.name = "anhhung";
            player.hp = 100;
            player.maxHp = 100;
            player.mp = 100;
            player.maxMp = 100;
            Player.recalculate();
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Equips the demo character with id 0 with a set of three slots 0 and three slots -1. Since
     * resetPlayer set the player's id to 0, the player is the one changed.
     */
    private void clearWearing() {
        try {
            Character target = findMobById((short) 0, 0);
            if (0 == player.id) {
                target = player;
            }
            if (target != null) {
                short[] wear = new short[6];
                wear[3] = -1;
                wear[4] = -1;
                wear[5] = -1;
                target.setInfoWearing(wear);
            }
        } catch (Exception e) {
        }
    }

    /**
     * First character with this id and kind, or null.
     */
    public final Character findMobById(short id, int type) {
        int i = 0;
        while (i < monsters.size()) {
            Character m = (Character) monsters.get(i);
            if (m.id == id && m.kind == type) {
                return m;
            }
            i++;
        }
        return null;
    }

    @Override
    public final boolean isBattleMode() {
        return true;
    }

    /**
     * Spawns the class effect for a demo member: 76 for warrior, archer and assassin, 77 for monk,
     * 78 for mage. Mode 0 places it at the feet, 1 above the head, 2 to the left and 3 to the
     * right, all raised by getYfly.
     */
    public static void drawMobEffect(int mode, int type, Entity ent) {
        if (mode == 1) {
            if (type == Entity.ARCHER
                    || type == Entity.ASSASSIN || type == Entity.WARRIOR) {
                EffectManager.spawn(ent.x,
                        ent.y - 60 - ent.getYfly(), 76);
            }
            if (type == Entity.MONK) {
                EffectManager.spawn(ent.x,
                        ent.y - 70 - ent.getYfly(), 77);
            }
            if (type == Entity.MAGE) {
                EffectManager.spawn(ent.x,
                        ent.y - 70 - ent.getYfly(), 78);
            }
        } else if (mode == 0) {
            if (type == Entity.ARCHER
                    || type == Entity.ASSASSIN || type == Entity.WARRIOR) {
                EffectManager.spawnAt(ent.x,
                        ent.y - ent.getYfly(), 76, 3);
            }
            if (type == Entity.MONK) {
                EffectManager.spawnAt(ent.x,
                        ent.y - ent.getYfly(), 77, 3);
            }
            if (type == Entity.MAGE) {
                EffectManager.spawnAt(ent.x,
                        ent.y - ent.getYfly(), 78, 3);
            }
        } else if (mode == 2) {
            if (type == Entity.ARCHER
                    || type == Entity.ASSASSIN || type == Entity.WARRIOR) {
                EffectManager.spawnAt(ent.x - 35,
                        ent.y - 40 - ent.getYfly(), 76, 6);
            }
            if (type == Entity.MONK) {
                EffectManager.spawnAt(ent.x - 35,
                        ent.y - 30 - ent.getYfly(), 77, 6);
            }
            if (type == Entity.MAGE) {
                EffectManager.spawnAt(ent.x - 35,
                        ent.y - 40 - ent.getYfly(), 78, 6);
            }
        } else if (mode == 3) {
            if (type == Entity.ARCHER
                    || type == Entity.ASSASSIN || type == Entity.WARRIOR) {
                EffectManager.spawnAt(ent.x + 25,
                        ent.y - 40 - ent.getYfly(), 76, 5);
            }
            if (type == Entity.MONK) {
                EffectManager.spawnAt(ent.x + 35,
                        ent.y - 30 - ent.getYfly(), 77, 5);
            }
            if (type == Entity.MAGE) {
                EffectManager.spawnAt(ent.x + 25,
                        ent.y - 40 - ent.getYfly(), 78, 5);
            }
        }
    }

    /**
     * Targets the nearest monster that is not of move type 5, unless autoTargetDisabled is set.
     * The target changes only if that monster is targetable and differs from it.
     */
    private void selectNearestMob() {
        if (autoTargetDisabled) {
            return;
        }
        int bestDist = 100000000;
        int bestIdx = -1;
        short px = player.x;
        short py = player.y;
        Character mob;
        int i = 0;
        while (i < monsters.size()) {
            mob = (Character) monsters.get(i);
            if (mob != null && mob.kind == 1
                    && mob.getTypeMove() != 5) {
                int dist = Geometry.distance(player, mob);
                if (dist < bestDist) {
                    bestDist = dist;
                    bestIdx = i;
                }
            }
            i++;
        }
        if (bestIdx != -1
                && !(mob = (Character) monsters.get(bestIdx)).equals(target)
                && mob.kind == 1 && mob.isTargetable()) {
            target = mob;
        }
    }

    /**
     * Each kind>2 monster id is handed out once, because its id is recorded in handedOutDropIds.
     * handedOutDropIds must be non-null before this is called. Ids in blockedIds are never handed out.
     */
    public final Character getItemDrop() {
        int i = 0;
        while (i < monsters.size()) {
            Character mob = (Character) monsters.get(i);
            if (mob != null && mob.kind > 2
                    && !handedOutDropIds.contains(Short.valueOf(mob.id)) && !isBlocked(mob.id)) {
                // Short.valueOf boxes the id, and contains compares by equals, so equal ids match.
                handedOutDropIds.add(Short.valueOf(mob.id));
                return mob;
            }
            i++;
        }
        return null;
    }

    /**
     * The primary hotkey bar takes keys while the chat box is open and the secondary while the
     * chat field is open; otherwise the base class decides.
     */
    @Override
    public final boolean isHotkeyDown(int key) {
        if (primaryHotkeys.enabled && chatBoxOpen && primaryHotkeys.handleKey(key)) {
            return true;
        }
        if (secondaryHotkeys.enabled && chatFieldOpen && secondaryHotkeys.handleKey(key)) {
            return true;
        }
        return super.isHotkeyDown(key);
    }

    /**
     * Draws the info panel while hoverInfo is set or cooldownTimer is positive. The panel's bottom
     * edge sits at cooldownTimer - 3 plus the title height, so it slides with cooldownTimer. A
     * tiled 32 px background fills 120 by 35 px (4 by 2 tiles), with a corner piece at each
     * corner.
     */
    private void drawPanel(Graphics g) {
        if (hoverInfo != null || cooldownTimer > 0) {
            Game.resetClip(g);
            int screenW = Game.screenWidth;
            int baseX = 0;
            int h2 = -6 + cooldownTimer + 3;
            int pad = 3;
            int titleH = barImages[0].getHeight() + pad;
            int panelH = 35;
            int baseY;
            g.setColor(0xFF552200);
            g.drawRect(baseX - 2, (baseY = h2 + titleH) - panelH - 2, panelWidth + 4, panelH + 4, false);
            g.setColor(0xFFCC7700);
            g.drawRect(baseX - 1, baseY - panelH - 1, panelWidth + 2, panelH + 2, false);
            g.fillRect(baseX, baseY - panelH, panelWidth, panelH);
            int i = 0;
            while (i < (panelWidth / 32) + 1) {
                int j = 0;
                int rows = panelH / 32;
                while (j < rows + 1) {
                    g.drawImage(barTile,
                            baseX + (i << 5),
                            baseY - panelH + (j << 5) - 5, 0, true);
                    j++;
                }
                i++;
            }
            Game.resetClip(g);
            g.setColor(0xFF276851);
            g.drawRegion(frameImages[1], 0, 0, 8, 8, 7, baseX + panelWidth,
                    baseY, Graphics.BOTTOM | Graphics.RIGHT, false);
            g.drawRegion(frameImages[1], 0, 0, 8, 8, 1, baseX,
                    baseY, Graphics.BOTTOM | Graphics.LEFT, false);
            g.drawRegion(frameImages[1], 0, 0, 8, 8, 0, baseX,
                    baseY - panelH, Graphics.TOP | Graphics.LEFT, false);
            g.drawRegion(frameImages[1], 0, 0, 8, 8, 2, baseX + panelWidth, baseY
                    - panelH, Graphics.TOP | Graphics.RIGHT, false);
            g.drawImage(barCap, baseX + panelWidth - 8 - 5,
                    baseY - 17, 3, false);
            if (hoverInfo != null) {
                if (Settings.strictMode) {
                    String panelTitle = hoverInfo.title;
                    if (panelTitle == null) throw new NullPointerException();
                }
                TextRenderer.normal.drawString(g, hoverInfo.title, 8, -panelH + cooldownTimer + pad + titleH, 0, false);
                TextRenderer.normal.drawString(g, hoverInfo.description, 8, -panelH + cooldownTimer + 13 + pad + titleH, 0, false);
            }
        }
    }

    /**
     * Turns autoMode on for the first NPC entry with status 1, 2 or 4 across all groups and shows
     * its text in the ticker; otherwise autoMode stays off. render uses autoMode for the
     * auto-attack icon.
     */
    public static void loadHints() {
        autoMode = false;
        int i = 0;
        while (i < NpcScreen.npcGroups.length) {
            int j = 0;
            while (j < NpcScreen.npcGroups[i].size()) {
                Monster entry;
                if ((entry = (Monster) NpcScreen.npcGroups[i]
                        .get(j)) != null
                        && (entry.status == 1
                                || entry.status == 2
                                || entry.status == 4)) {
                    autoMode = true;
                    String[] lines;
                    // Show the eighth line of the text when there is one, else the whole text.
                    if ((lines = Distance.split(entry.text,
                            "\n")).length > 7) {
                        Widgets.TextRenderer.Ticker.show(lines[7],
                                110);
                        return;
                    }
                    Widgets.TextRenderer.Ticker.show(entry.text,
                            110);
                    return;
                }
                j++;
            }
            i++;
        }
    }

    /**
     * True when the id is in blockedIds; a null list blocks nothing.
     */
    private boolean isBlocked(short id) {
        if (blockedIds != null) {
            int i = 0;
            while (i < blockedIds.length) {
                if (id == blockedIds[i]) {
                    return true;
                }
                i++;
            }
        }
        return false;
    }

    /**
     * Clears battle state: the boss, multi-target mode, the party list (itemCache, which is
     * otherPlayers), monsters, queued actions, the target, store tables and resource caches.
     */
    public static void resetBattle() {
        boss = null;
        flagMultiTarget = false;
        Player.actionLocked = false;
        if (itemCache != null) {
            itemCache.clear();
        }
        Game.resetState();
        ResourceCache.resources.table.clear();
        Game.selection = null;
        if (Game.gameScreen.monsters != null) {
            Game.gameScreen.monsters.clear();
        }
        if (ActionQueue.results != null) {
            ActionQueue.results.clear();
        }
        if (ActionQueue.actions != null) {
            ActionQueue.actions.clear();
        }
        infoText = "";
        Game.gameScreen.target = null;
        StoreScreen.reset();
        StoreScreen.itemTable.table.clear();
        StoreScreen.iconTable.table.clear();
        iconSprites = null;
        ResourceCache.resources.table.clear();
    }

    /**
     * Draws a fixed warning line on a filled strip: at x 115 on the game screen, at x 0 elsewhere,
     * and at (0, 15) in multi-target mode. Nothing is drawn while the game screen is hidden.
     */
    public static void drawWarning(Graphics g) {
        if (!Game.gameScreen.visible) {
            return;
        }
        if (Settings.compactMode || Settings.smallScreen) {
            g.drawRect(0, 0, 0, 0, false);
        }
        Game.resetClip(g);
        int x = 115;
        int y = 0;
        if (Game.currentScreen != Game.gameScreen) {
            x = 0;
        }
        if (flagMultiTarget) {
            x = 0;
            y = 15;
        }
        g.fillRect(x - 2, y, Widgets.TextRenderer.NameRenderer.getWidth("12+ Ch\u01a1i qu\u00e1 180 ph\u00fat m\u1ed7i ng\u00e0y s\u1ebd h\u1ea1i s\u1ee9c kh\u1ecfe."), 15);
        g.drawImage(imgBackInfo, x, y, 0, true);
        g.drawImage(imgBackInfo, x + 140, y, 0, true);
        Widgets.TextRenderer.NameRenderer.drawString(g,
                "12+ Ch\u01a1i qu\u00e1 180 ph\u00fat m\u1ed7i ng\u00e0y s\u1ebd h\u1ea1i s\u1ee9c kh\u1ecfe.",
                x, y + 3, 0, true);
        Game.resetClip(g);
    }

    /**
     * True when logged in, outside multi-target mode, on one of the listed screens and not on the
     * loading screen.
     */
    public static boolean isInBattleScreen() {
        return Game.account != null && !flagMultiTarget &&
                (Game.currentScreen == MenuScreen.getInstance()
                        || Game.currentScreen == CharacterScreen.getInstance()
                        || Game.currentScreen == WorldMapScreen.getInstance()
                        || Game.currentScreen == Game.lobbyScreen
                        || Game.currentScreen == Game.gameScreen
                        || Game.currentScreen == NpcScreen.getInstance()
                        || Game.currentScreen == InventoryScreen.getInstance())
                && Game.currentScreen != LoadingScreen.getInstance();
    }

    /**
     * World 0 plays track 0; other worlds play track 1, 2 or 3 for areas 0, 5 and 4. Other areas
     * leave the music as it is.
     */
    public static void updateMusic() {
        if (MapData.worldId == 0) {
            SoundSystem.play(0, SoundSystem.volume, true);
        }
        if (MapData.worldId != 0) {
            if (MapData.areaId == 0) {
                SoundSystem.play(1, SoundSystem.volume, true);
            }
            if (MapData.areaId == 5) {
                SoundSystem.play(2, SoundSystem.volume, true);
            }
            if (MapData.areaId == 4) {
                SoundSystem.play(3, SoundSystem.volume, true);
            }
        }
    }

    /**
     * Kind 2 adds a second effect of kind 0 at the same point.
     */
    public static void addSkillEffect(byte kind, int x, int y) {
        if (kind != -1) {
            if (kind == 2) {
                pendingSkills.add(new SkillEffect(kind, true, x, y));
                pendingSkills.add(new SkillEffect((byte) 0, true, x, y));
            } else {
                pendingSkills.add(new SkillEffect(kind, true, x, y));
            }
        } else {
            // Kind -1 marks every pending effect as done.
            int i = 0;
            while (i < pendingSkills.size()) {
                SkillEffect effect;
                (effect = (SkillEffect) pendingSkills.get(i)).done = true;
                i++;
            }
        }
    }

    /**
     * Draws the sprite marks of one layer, only while paused; each mark's frame indexes
     * effectSprites.
     */
    private void drawSpriteMarks(Graphics g, int layer) {
        if (!paused) {
            return;
        }
        SpriteMark item;
        int i = 0;
        while (i < spriteMarks.size()) {
            if ((item = (SpriteMark) spriteMarks.get(i)) != null && item.layer == layer) {
                g.drawImage(effectSprites[item.frame], item.x, item.y, 0, false);
            }
            i++;
        }
    }

    /**
     * First kind-12 character with the id, or null.
     */
    public static Character findSummonById(short id) {
        int i = 0;
        while (i < Game.gameScreen.monsters.size()) {
            Character ch = (Character) Game.gameScreen.monsters.get(i);
            if (ch != null && ch.kind == 12 && ch.id == id) {
                return ch;
            }
            i++;
        }
        return null;
    }

  /**
   * One tick of the world before the input: characters move, effects and texts age, the battle
   * runs, and the camera eases after the player (or the point scrolled to).
   */
  private void updateWorld() {
    for (int i = 0; i < monsters.size(); i++) {
      Character ch = (Character) monsters.get(i);
      if (ch != null) {
        ch.update();
        // a removed character leaves the map and stops being the target, as in removeObject
        if (ch.removed) {
          // Stepping i back keeps the character after the removed one from being skipped.
          monsters.removeElementAt(i--);
          if (ch == target) {
            target = null;
          }
          if (ch == boss) {
            boss = null;
          }
        }
      }
    }
    // render draws characters row by row, so they are kept in order of y
    for (int i = 1; i < monsters.size(); i++) {
      // Insertion sort: little work when the order barely changed since the last frame, and
      // characters with equal y keep their order.
      for (int j = i; j > 0 && ((Character) monsters.get(j - 1)).y > ((Character) monsters.get(j)).y; j--) {
        Object lower = monsters.get(j);
        monsters.set(j, monsters.get(j - 1));
        monsters.set(j - 1, lower);
      }
    }
    Game.actions.runNext();
    // Effects whose update returns false are removed, scanning from the end so indices stay valid.
    removeEnded(effects);
    removeEnded(localEffects);
    for (int i = damageEffects.size() - 1; i >= 0; i--) {
      if (!((Particle) damageEffects.get(i)).update()) {
        damageEffects.removeElementAt(i);
      }
    }
    for (int i = pendingSkills.size() - 1; i >= 0; i--) {
      if (pendingSkills.get(i) instanceof SkillEffect && ((SkillEffect) pendingSkills.get(i)).done) {
        pendingSkills.removeElementAt(i);
      }
    }
    for (int i = 0; i < 15; i++) {
      if (cellIds[i] != -1) {
        // Cells drift by half their speed and rise 1 px per tick; the life moves one step toward 0
        // from either side.
        cellX[i] += cellSpeedX[i] / 2;
        cellY[i]--;
        cellLife[i] += cellLife[i] > 0 ? -1 : 1;
        if (cellLife[i] == 0) {
          cellIds[i] = -1;
        }
      }
    }
    // The demo script runs only while the party exists; deathCount delays each step.
    if (itemCache.size() > 0) {
      if (deathCount > 0) {
        deathCount--;
      } else {
        updateSpawnPhase();
      }
      // once the formation is done, the party speaks its attack lines
      if (expCount == 1 && formationDone) {
        expCount++;
      }
      // the fight starts where the script hands over to it, once the formation is done
      if (expCount > 1) {
        updateAi();
      }
    }
    // Auto attack without a target picks the nearest monster.
    if (autoAttack && target == null) {
      selectNearestMob();
    }
    // auto play's step 6 fights: the attack that key 5 uses, each frame
    if (Game.controller.step == 6 && target != null) {
      autoUseSkill((Settings.demo ? 0 : 2) + (Game.touchMode && !Platform.keypadMode ? 4 : 0));
    }
    // Moving cancels a scroll, so the camera follows the player again.
    if (player != null && player.isMoving()) {
      focusX = focusY = 0;
    }
    if (player != null && focusX == 0 && focusY == 0) {
      targetX = player.x - halfViewWidth;
      targetY = player.y - halfViewHeight;
    }
    updateCamera();
  }

  private static void removeEnded(ObjectList list) {
    for (int i = list.size() - 1; i >= 0; i--) {
      if (!((Effect) list.get(i)).update()) {
        list.removeElementAt(i);
      }
    }
  }

  /** Pans the camera to centre a world point until the player moves again. */
  public final void scrollTo(int x, int y) {
    focusX = x;
    focusY = y;
    targetX = x - halfViewWidth;
    targetY = y - halfViewHeight;
  }

  /** The NPC has a talk entry in npcTable. */
  private boolean hasNpcTalk(short npcId) {
    return npcTable.get(String.valueOf(npcId)) != null;
  }

  /**
   * Drops the target and stops auto attack.
   */
  public final void cancelTarget() {
    target = null;
    autoAttack = false;
  }

  /**
   * Only stores the code.
   */
  public final void changeState(int state) {
    stateCode = state;
  }

  /** Places the HUD: the five skill buttons along the bottom, the pad and the auto-move toggle. */
  public final void computeLayout() {
    // Example: a 240 by 240 screen gives centre 120 and bottom 220, so the big button starts at
    // (29, 199), the other buttons sit at x 85, 120, 155 and 190 on y 220, the pad's home is y 110
    // and the toggle y 90.
    int centre = Game.screenWidth / 2;
    int bottom = Game.screenHeight - 20;
    skill0Left = centre - 70 - 21;
    skill0Top = bottom - 21;
    skill1X = centre - 35;
    skill1Y = bottom;
    skill2X = centre;
    skill2Y = bottom;
    skill3X = centre + 35;
    skill3Y = bottom;
    skill4X = centre + 70;
    skill4Y = bottom;
    button0X = skill0Left;
    button0Y = skill0Top;
    button1X = skill1X;
    button1Y = skill1Y;
    button2X = skill2X;
    button2Y = skill2Y;
    button3X = skill3X;
    button3Y = skill3Y;
    button4X = skill4X;
    button4Y = skill4Y;
    slotLabelX = new int[] { centre - 70, centre - 35, centre, centre + 35, centre + 70 };
    slotStates = new int[5];
    padHomeY = Game.screenHeight - 130;
    padY = padHomeY;
    padOriginX = 20;
    padOriginY = padHomeY;
    autoToggleX = 4;
    autoToggleY = Game.screenHeight - 150;
  }
}
