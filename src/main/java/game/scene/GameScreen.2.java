package game.scene;

import common.MapData;
import common.ObjectList;
import common.Settings;
import game.app.core.Animation;
import game.app.core.Character;
import game.app.core.Dialog;
import game.app.core.Effect;
import game.app.core.Entities;
import game.app.core.GameListener;
import game.app.core.Marker;
import game.app.core.Player;
import game.app.core.Texts;
import game.app.main.Game;
import game.app.net.Network;
import widget.TextInput;

public final class GameScreen extends BaseScreen implements GameListener {
    public int firstTileX;
    public int firstTileY;
    private int tilesAcross;
    private int tilesDown;
    public int lastTileX;
    public int lastTileY;
    /**
     * Shake offsets are applied in order, one per frame. Their sums are 0 for X and -1 for Y.
     */
    private int[] shakeOffsetX = { -1, 2, 1, -2 };
    private int[] shakeOffsetY = { -3, 2, -1, 1 };
    /**
     * A value of -1 means no shake is running.
     */
    private int shakeStep = -1;
    public static String version = "2.9.9";
    public static int sharedIndex;
    private static boolean centeredX;
    private static boolean centeredY;
    public static ObjectList worldObjects = new ObjectList();
    public int stateCode = 0;
    private static int viewWidth;
    private static int viewHeight;
    private static int halfViewWidth;
    private static int halfViewHeight;
    private String[] entryTexts;
    private int[] entryX;
    private int[] entryY;
    private int[] entryTimes;
    private int[] entryColors;
    private int[] entryIds;
    private int[] entryStates;
    public short selectedSlot = -1;
    private boolean menuVisible;
    public TextInput textInput = new TextInput();
    public TextInput secondaryTextInput = new TextInput();
    public static javax.a.a.a_2[] images;
    public static javax.a.a.a_2 backgroundImage;
    public static javax.a.a.a_2 panelImage;
    public static javax.a.a.a_2 iconImage;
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
    private Animation sessionButton;
    private Animation leftButton;
    private Animation rightButton;
    private Animation mapButton;
    private Dialog autoButton;
    private Dialog menuIconButton;
    private Animation sideButton;
    private Animation optionsButton;
    private Animation chatButton;
    private byte inputMode;
    private int hudWidth;
    private int hudHeight;
    private int hudRowHeight;
    private Marker miniMapOrigin;
    private static int miniMapWidth;
    private static int miniMapHeight;
    private Marker[] controlMarkers;
    private static long lastActionTime;
    private static boolean actionPending;
    private static byte actionType;
    private int bottomY = 0;
    private int[] slotMapping;
    private ObjectList pendingObjects;
    private int pendingCount;
    private boolean busy;
    private int tickCounter;
    private int delayCounter;
    private boolean locked;
    private ObjectList queuedObjects;
    private int[] highlightColors;
    private byte blinkPhase;
    private static int[] buttonColumnsX;
    private int animationFrame;
    private short targetId;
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
    private int[] bobOffsets;
    private byte bobIndex;
    private byte arrowFrame;
    private byte arrowDirection;
    private short messageTimer;
    private short noticeTimer;
    private ObjectList notices;
    public static Player player;
    private int[] spawnX;
    private int[] spawnY;
    private int[] spawnDelays;
    private int[] spawnCounts;
    private int[] spawnAltX;
    public static ObjectList messageQueue;
    private int spawnIndex;
    public static ObjectList pendingMessages;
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
    public ObjectList floatingTexts;
    private int start;
    private int gaugeMax;
    private long finish;

    @Override
    public final void setupComponents() {
        computeLayout();
        textInput.x = 2;
        textInput.y = Game.screenHeight - (Game.hd ? 30 : 40);
        textInput.width = Game.screenWidth - 4;
        // In the compact HUD the input is raised 12 px and leaves 25 px at each side.
        if (Settings.compactHud) {
            textInput.y -= 12;
            textInput.x = 25;
            textInput.width = Game.screenWidth - 4 - 46;
        }
        textInput.setStringNull(Texts.inputPrompt);
        secondaryTextInput.x = 2;
        secondaryTextInput.y = Game.screenHeight - (Game.hd ? 30 : 40);
        secondaryTextInput.width = Game.screenWidth - 4;
        secondaryTextInput.height = 25;
        secondaryTextInput.setStringNull(Texts.secondaryPrompt);

        if (Settings.compactHud) {
            secondaryTextInput.y -= 12;
            secondaryTextInput.x = 25;
            secondaryTextInput.width = Game.screenWidth - 4 - 46;
        }
        // The markers are created only once. Their positions are recomputed on every call, so a
        // new screen size repositions them.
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
        leftButton = new Animation("", this, 1);
        rightButton = new Animation("", this, 0);
        if (Game.hd) {
            rightButton.setTypeAnimation(5, 0);
            rightButton.label = Texts.softKeyLabel;
            rightButton.updateLayout();
        }
        if (!Game.hd) {
            focusedButton = leftButton;
            rightButton.label = Texts.softKeyLabel;
        }
        mapButton = new Animation("", this, 3);
        mapButton.setindexImage(5);
        // The map button is placed just below the minimap, so layoutMiniMap must run before this.
        mapButton.setTypeAnimation(Game.screenWidth - 25 + 1, miniMapHeight);

        menuIconButton = new Dialog("", this, 110);
        menuIconButton.setImgBase("/hd/menu/mqt_0.png");
        menuIconButton.setImgSelect("/hd/menu/mqt_1.png");
        menuIconButton.setBounds(50, 43, 34, 34);

        autoButton = new Dialog("", this, 111);
        autoButton.setImgBase("/hd/menu/auto_0.png");
        autoButton.setImgSelect("/hd/menu/auto_1.png");
        autoButton.setBounds(10, 40, 34, 34);

        sideButton = new Animation("", this, 7);
        sideButton.setindexImage(6);
        sideButton.setTypeAnimation(Game.screenWidth - 8 - sideButton.width + 2, Game.screenHeight - 145);
        if (!Game.hd) {
            // There are five columns, 35 px apart, centred on the screen. A 240 px screen gives
            // 50, 85, 120, 155 and 190. They are built only when not in HD.
            buttonColumnsX = new int[5];
            buttonColumnsX[2] = Game.screenWidth / 2;
            buttonColumnsX[1] = buttonColumnsX[2] - 35;
            buttonColumnsX[0] = buttonColumnsX[2] - 70;
            buttonColumnsX[3] = buttonColumnsX[2] + 35;
            buttonColumnsX[4] = buttonColumnsX[2] + 70;
        }
        optionsButton = new Animation(Texts.optionsLabel, this, 20);
        chatButton = new Animation("Chat", this, 21);
    }

    public GameScreen() {
        // Slots 3, 5, 7 and 9 map to 1..4. Every other slot maps to 0.
        int[] mapping = new int[10];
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
        highlightColors = new int[] { 16520709, 16499718, 396543, 1101907 };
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
        // The bob cycle is 4, 0, -4.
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
        spawnX = new int[] { 814, 774, 854, 814, 774 };
        spawnY = new int[] { 259, 275, 319, 339, 319 };
        spawnDelays = new int[] { 5, 10, 15, 20, 25 };
        spawnCounts = new int[] { 5, 10, 15, 20, 25 };
        spawnAltX = new int[] { 1004, 774, 854, 914, 774 };
        spawnIndex = 0;
        scatterX = new int[] { -30, 30, -40, 40, -50, 50, -60, 60, -70, 70 };
        scatterY = new int[] { -10, 10, -15, 15, -20, 20, -25, 25, 5, -5 };
        chatLines = new ObjectList();
        gaugeMax = 100;
        // The camera fields must be set before setupComponents, because layout reads Game screen
        // sizes alongside them.
        resetCamera();
        inputMode = 0;
        // The input is replaced and its height set before setupComponents positions it.
        textInput = new TextInput();
        textInput.height = BaseScreen.fontHeight + (Game.hd ? 8 : 2);
        textInput.setFocus(true);
        tickRate = 60;
        setupComponents();
        menuVisible = false;
        firstFrame = true;
        entryX = new int[15];
        entryY = new int[15];
        entryTimes = new int[15];
        entryColors = new int[15];
        entryIds = new int[15];
        entryStates = new int[15];
        entryTexts = new String[15];
        // An id of -1 marks a free slot among the 15 entries.
        for (int i = 0; i < 15; i++) {
            entryIds[i] = -1;
        }
        layoutMiniMap();
        hudWidth = 45;
        hudHeight = 71;
        hudRowHeight = 50;
        // The row height is never below 30 px.
        if (hudRowHeight < 30)
            hudRowHeight = 30;
        bottomY = Game.screenWidth - 20;
        start = 0;
        // The deadline is 60000 past the current value of Settings.currentTime().
        finish = (Settings.currentTime() + 60000L);
    }

    /**
     * This starts a fresh session. The pending action, tick count and both entity lists are
     * cleared before the session button is rebuilt.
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
        sessionButton = new Animation(Texts.sessionLabel, this, 106);
        if (Game.hd) {
            // In HD the session button is right-aligned at the top, with a 17 px gap from the
            // edge.
            sessionButton.moveTo(Game.screenWidth - sessionButton.width / 2 - 17, 0);
            sessionButton.updateLayout();
        }
    }

    public final void layoutMiniMap() {
        // With no minimap image, the earlier sizes and origin stay as they were.
        if (MapData.miniMapImage == null)
            return;
        // The minimap is a fifth of the screen height, at most 100 px, and never larger than the
        // image. For example, a 320 px screen gives 64.
        miniMapHeight = Game.screenHeight / 5;
        if (miniMapHeight > 100) {
            miniMapHeight = 100;
        }
        miniMapOrigin = new Marker(Game.centerX + 50, Game.screenHeight - bottomBarHeight - miniMapHeight);
        // The width is measured from the provisional origin. With screenWidth 240 and centerX 120,
        // this gives 240 - 170 - 1 = 69.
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
        // The provisional origin is replaced here, so the minimap sits in the top-right corner.
        miniMapOrigin.x = Game.screenWidth - miniMapWidth;
        miniMapOrigin.y = 0;
    }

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
        // This is one column per 16 px tile, plus two for partly visible edge tiles. One more is
        // added when the width is not a multiple of 24. For example, 176 px gives 11 + 2 + 1 = 14.
        tilesAcross = (viewWidth >> 4) + 2;
        tilesDown = (viewHeight >> 4) + 2;
        if (viewWidth % 24 != 0) {
            tilesAcross++;
        }
        // This goes negative when the map is smaller than the view. The centring step below then
        // sets the camera in place of the clamp.
        maxCameraX = (MapData.widthTiles << 4) - viewWidth;
        maxCameraY = (MapData.heightTiles << 4) - viewHeight;
        if (player != null) {
            cameraX = targetX = player.pixelX - halfViewWidth;
            cameraY = targetY = player.pixelY - halfViewHeight;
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
        // Drawing starts one column left of the camera tile, so a tile cut by the left edge is
        // still drawn.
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
            // The unary minus applies before the shift. A 200 px map in a 240 px view gives -20,
            // which centres the map. A map up to 31 px wider than the view gets a small positive
            // offset instead.
            cameraX = -(viewWidth - MapData.widthPixels) >> 1;
        }
        if (MapData.heightPixels < viewHeight) {
            centeredY = true;
            cameraY = -(viewHeight - MapData.heightPixels) >> 1;
        }
    }

    public final void updateCamera() {
        // ease towards the target, keeping the sub-pixel remainder in 1/16 steps
        if (cameraX != targetX && !centeredX) {
            // The difference is shifted left by 2 after the subtraction, so each frame covers a
            // quarter of the remaining distance in 1/16-pixel units. For example, a target 100 px
            // ahead gives a step of 400, which moves the camera 25 px.
            stepX = targetX - cameraX << 2;
            // Only the sub-pixel remainder (0..15) from the previous frame is kept, so small steps
            // still add up to whole pixels over several frames.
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
            // This uses the same quarter-distance easing with a 1/16 remainder as the horizontal
            // axis.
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

    public static boolean isVisible(Character character) {
        // A character counts as visible up to one width or height past each edge, and up to one
        // and a half heights below the bottom edge. This keeps sprites that stick out of their
        // anchor from popping in and out.
        return character.getX() >= cameraX - character.getWidth() && character.getX() <= cameraX + Game.screenWidth + character.getWidth() && character.getY() >= cameraY - character.getHeight() && character.getY() <= cameraY + Game.screenHeight + character.getHeight() * 3 / 2 ? true : false;
    }

    public static boolean isVisible(int x, int y, int width, int height) {
        // Unlike the character overload, this allows a margin only on the left and top edges.
        return x >= cameraX - width && x <= cameraX + Game.screenWidth && y >= cameraY - height && y <= cameraY + Game.screenHeight ? true : false;
    }

    public static void returnToLogin() {
        // Static lists are cleared here, so messageQueue and pendingMessages must already exist or
        // these calls throw.
        worldObjects.clear();
        Game.gameScreen.actors.clear();
        messageQueue.clear();
        Game.gameScreen.chatLines.clear();
        Entities.primary.clear();
        Entities.secondary.clear();

        String name = Accounts.usernames[Accounts.current];
        String pass = String.valueOf(Accounts.passwords[Accounts.current]);
        // The state is changed before resetSession, so the new session starts from the target
        // state.
        Game.gameScreen.changeState(39);
        Game.gameScreen.resetSession();
        String id = "-1";
        String session = "-1";
        LoginScreen login = Game.loginScreen;
        if (!session.equals("")) {
            Game.startLoading();
            // The old connection is dropped before the new login request is sent.
            Network.getInstance().disconnect();
            Network.getInstance().login(id, session, version);
        } else {
            login.step = 1;
            login.userInput.setFocus(false);
            login.passwordInput.setFocus(true);
            login.inputHandler = login.passwordInput.inputHandler;
        }
        // Statistics and menu positions are reset after the login request. A reply handled on
        // another thread could therefore still see the old values.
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
}
