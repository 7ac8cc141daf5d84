package game.scene;

import game.core.engine.Game;
import game.core.graphics.effect.EffectManager;
import game.core.logic.CombatUtil;
import game.core.logic.Distance;
import game.core.logic.Geometry;
import game.core.logic.info.InfoItem;
import game.core.model.ActionQueue;
import game.core.model.Animation;
import game.core.model.Character;
import game.core.model.Command;
import game.core.model.Entity;
import game.core.model.GameListener;
import game.core.model.Monster;
import game.core.model.Player;
import game.core.model.ResourceCache;
import game.core.model.SkillEffect;
import game.core.model.Sound;
import game.core.model.Texts;
import platform.ChatSystem;
import platform.Graphics;
import platform.MapData;
import platform.ObjectList;
import platform.RandomSource;
import platform.Settings;

/**
 * Battle screen. Most state is static and shared through Game.gameScreen, so it outlives one
 * instance unless resetBattle clears it.
 */
public final class GameScreen extends BaseScreen implements GameListener {

    public static String infoText = "";
    public int placeIndex;
    public int counter;
    public static int vicoWeapons;
    public ObjectList monsters = new ObjectList();
    public int cooldownTicks = 0;
    public boolean paused;
    public static byte screenMode = 0;
    public ObjectList dialog = new ObjectList();
    public static ObjectList floatingTexts;
    public static ObjectList effects;
    public static RandomSource randomSource;
    public boolean attackEnabled = false;
    public boolean chatPending;
    public Widgets.HotkeyBar primaryHotkeys = new Widgets.HotkeyBar();
    public Widgets.HotkeyBar secondaryHotkeys = new Widgets.HotkeyBar();
    public static javax.a.a.a_2[] frameImages;
    public static javax.a.a.a_2[] buttonSprites;
    public static javax.a.a.a_2[] barImages;
    private static javax.a.a.a_2[] effectSprites;
    public static javax.a.a.a_2 barTile;
    public static javax.a.a.a_2 imgBackInfo;
    private static javax.a.a.a_2 barCap;
    public ObjectList chatLog = new ObjectList();
    public Character currentTarget;
    private static boolean autoMode;
    public static boolean autoTargetDisabled;
    public static ObjectList pendingSkills;
    public static boolean flagMultiTarget;
    private static boolean autoMove2;
    private static int idleTicks;
    public static int lastX;
    private static int cooldownTimer;
    private static int panelWidth;
    private InfoItem hoverInfo = null;
    public static javax.a.a.a_2[] iconSprites;
    public short[] blockedIds;
    public Animation bodyEffect;
    public static Command boss;
    public static Player player;
    private static short[] spawnX;
    private static short[] spawnY;
    public static ObjectList itemCache;
    private int phaseDelay;
    private int attackDelay;
    public static ObjectList activeMobs;
    public static boolean soundOn;
    public static boolean musicOn;
    private int[] jitterOffsetsA;
    private int[] jitterOffsetsB;
    private static int[][] spawnTable;
    public static int killCount;
    public static int deathCount;
    public static int goldCount;
    public static int expCount;
    private static boolean targetsFixed;
    public static boolean spawnStarted;
    public ObjectList chatQueue;

    private void updateAi() {
        boolean anyAlive = false;
        // The action lock is released at the start of every AI tick.
        Player.actionLocked = false;
        int mi = 0;
        while (mi < monsters.size()) {
            Character ch;
            // Only kind-1 monsters outside states 5 and 8 count as alive. With none left,
            // phaseDelay is reset to 15 and idleTicks grows by one per tick.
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
            musicOn = false;
        }
        // Seeding runs only while activeMobs is empty, so each itemCache entry is added and given
        // its opening attack once until activeMobs is emptied. The two randomSpawnIndex calls draw
        // separately, so the list mode and the attack argument can differ.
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
        // attackDelay falls by one per tick, and the AI acts only once it is negative. After
        // attackDelay = 10 the next 11 ticks only count down (10 to -1), and mobs act again on the
        // 12th.
        if (attackDelay < 0) {
            int j;
            Character target2;
            if (activeMobs.size() <= 0) {
                return;
            }
            j = 0;
            Character mob;
            while (j < activeMobs.size()) {
                mob = (Character) activeMobs.get(j);
                if (mob.getState() == 0 && mob != null && mob.getCoolDown() <= 0L
                        && mob.getState() != 3) {
                    ObjectList targets = findTargets(randomSpawnIndex(mob.getClazz()), mob);
                    target2 = null;
                    int k;
                    Character c;
                    // With several targets, the last one in list order that is within range is
                    // kept.
                    if (targets.size() > 1) {
                        k = 0;
                        while (k < targets.size()) {
                            if ((c = (Character) targets.get(k)) != null
                                    && CombatUtil.inRange(mob, c, 1000000)) {
                                CombatUtil.distance(mob, c);
                                target2 = c;
                            }
                            k++;
                        }
                    } else {
                        target2 = (Character) targets.get(0);
                    }
                    if (target2 != null) {
                        // Too far away: walk towards the target first.
                        if (Distance.distance(mob.x, mob.y,
                                target2.x, target2.y) > 90) {
                            if (boss == null) {
                                attackDelay = 10;
                            }
                            mob.moveTo(target2.x, target2.y);
                            // Returning here ends the whole tick. Mobs later in activeMobs get no
                            // turn until the next tick once one mob has to walk.
                            return;
                        }
                        // Against the boss, a mob's cooldown is 2 after an attack and 1 after
                        // repositioning. Targets take markHit(100) here and markHit(5) in the
                        // normal branch.
                        if (boss != null) {
                            // Against the boss, attack half of the time and reposition otherwise.
                            if (randomSource.nextInt(0, 10) < 5) {
                                mob.setDir((byte) Distance.direction(mob, target2));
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
                                    mob.moveTo((short) (target2.x
                                            + randomSource.nextInt(20, 25)
                                                    * (randomSource.nextInt(0, 2) == 0 ? 1 : -1)),
                                            (short) (target2.y
                                                    + randomSource.nextInt(10, 30)
                                                            * (randomSource.nextInt(0, 2) == 0 ? 1 : -1)));
                                } else {
                                    // jitterOffsetsA and jitterOffsetsB must be set and non-empty
                                    // whenever a boss is present.
                                    mob.moveTo((short) (target2.x
                                            + jitterOffsetsA[CombatUtil.randomIndex(jitterOffsetsA.length - 1)]),
                                            (short) (target2.y
                                                    + jitterOffsetsB[CombatUtil.randomIndex(jitterOffsetsB.length - 1)]));
                                }
                                mob.setCoolDown(1);
                            }
                        } else {
                            mob.setDir((byte) Distance.direction(mob, target2));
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
     * Collects living kind-1 monsters outside states 1, 5 and 8. With n == 0 the scan stops at the
     * first match, so the list holds at most one entry.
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
     * With a boss present, the boss is the only target. With n == 0 the result holds at most one
     * monster, the last one in list order that is within range. Otherwise it holds every living
     * kind-1 monster. The result is empty when nothing qualifies.
     */
    private ObjectList findTargets(int n, Character ch) {
        Character c_2;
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
                if ((c_2 = (Character) monsters.get(i)) != null && c_2.getHp() > 0
                        && c_2.kind == 1 && c_2.getState() != 5
                        && c_2.getState() != 8 && c_2.getState() != 1
                        && CombatUtil.inRange(ch, c_2, 1000000)) {
                    CombatUtil.distance(ch, c_2);
                    best = c_2;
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
                if ((c_2 = (Character) monsters.get(i)) != null && c_2.getHp() > 0
                        && c_2.kind == 1 && c_2.getState() != 5
                        && c_2.getState() != 8 && c_2.getState() != 1) {
                    out.add((Object) c_2);
                }
                i++;
            }
        }
        return out;
    }

    /**
     * n must be a valid row of spawnTable, and that row must not be empty.
     */
    private static int randomSpawnIndex(int n) {
        return spawnTable[n][randomSource.nextIndex(spawnTable[n].length)];
    }

    /**
     * Scripted opening, with expCount as the phase. goldCount is the itemCache index of the
     * current speaker, lastX is the line within that speaker's intro, and deathCount is set after
     * each speech.
     */
    private void updateSpawnPhase() {
        Character ch;
        switch (expCount) {
            case 0:
                if (goldCount <= 5 && (ch = (Character) itemCache.get(goldCount)) != null) {
                    showSpeech(ch, Texts.introLines[ch.getClazz()][lastX], 30);
                    // lastX advances before the class checks below. A MAGE speaker at index 0 to 3
                    // says lines 0 to 4 and then hands over. The other listed classes say lines 0
                    // and 1, so a WARRIOR at index 1 takes two calls before goldCount becomes 2
                    // and lastX returns to 0.
                    if (goldCount == 0 || goldCount == 1 || goldCount == 2 || goldCount == 3) {
                        lastX++;
                    }
                    // The speaker at index 4 says one line and hands over at once, because lastX
                    // is not advanced for it.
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
                // Raising goldCount to 6 stops the speech block above. Phase 0 waits for
                // deathCount to be at or below zero before it switches to phase 1.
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
                autoMove2 = true;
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
                    // The second boss line comes right after the speaker at index 4, when the
                    // pre-increment makes goldCount 5.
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
        Character c_2;
        int j;
        int k;
        // soundOn marks that the first moves were issued. Even-indexed members head to waypoint 0
        // and odd-indexed ones to waypoint 1.
        if (!soundOn) {
            i = 0;
            while (i < itemCache.size()) {
                c_2 = (Character) itemCache.get(i);
                k = (i % 2 == 0) ? 0 : 1;
                c_2.moveTo(spawnX[k], spawnY[k]);
                i++;
            }
            soundOn = true;
        }
        // This runs every tick while killCount is at most zero. Positions are compared exactly, so
        // a member moves on only after landing on a first-waypoint coordinate. targetsFixed is set
        // even if nobody has arrived yet.
        if (soundOn && killCount <= 0) {
            j = 0;
            while (j < itemCache.size()) {
                c_2 = (Character) itemCache.get(j);
                if ((c_2.x == spawnX[0] || c_2.x == spawnX[1])
                        && (c_2.y == spawnY[0]
                                || c_2.y == spawnY[1])) {
                    k = 3;
                    if (j % 2 == 0) {
                        k = 2;
                    }
                    c_2.moveTo(spawnX[k], spawnY[k]);
                }
                j++;
            }
            targetsFixed = true;
        }
        if (targetsFixed) {
            ObjectList highPrio = getTargetFirst();
            i = 0;
            while (i < itemCache.size()) {
                c_2 = (Character) itemCache.get(i);
                j = 0;
                k = 0;
                if (c_2.x == spawnX[2]
                        || c_2.x == spawnX[3]) {
                    k = 1;
                }
                if (k != 0 && (c_2.y == spawnY[2]
                        || c_2.y == spawnY[3])) {
                    j = 1;
                }
                // A member standing on a second waypoint casts on every tick it stays there,
                // adding one to killCount each time. The count can therefore pass 5, and musicOn
                // is set only on a tick where it equals exactly 5.
                if (k != 0 && j != 0) {
                    c_2.castSkill(highPrio, 0, -1);
                    killCount++;
                }
                i++;
            }
        }
        if (killCount == 5) {
            musicOn = true;
        }
    }

    /**
     * Assignments made before an exception remain in place, since the exception is swallowed.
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
     * The player replaces the looked-up monster when player.id is 0. The new wear array leaves
     * slots 0 to 2 at 0 and sets slots 3 to 5 to -1.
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
     * Returns the first monster matching both id and kind. Unlike the other scans, this loop
     * requires every entry of monsters to be non-null.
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
     * Modes other than 0 to 3, and classes not listed, draw nothing. MONK uses its own offsets in
     * modes 2 and 3.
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
     * Ties keep the earlier monster because of the strict comparison. currentTarget changes only
     * when a different, targetable kind-1 monster is found, and it stays unchanged when none
     * qualifies.
     */
    private void selectNearestMob() {
        if (autoTargetDisabled) {
            return;
        }
        // Distances at or above this start value are never selected.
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
                && !(mob = (Character) monsters.get(bestIdx)).equals(currentTarget)
                && mob.kind == 1 && mob.isTargetable()) {
            currentTarget = mob;
        }
    }

    /**
     * Each kind>2 monster id is handed out once, because its id is recorded in chatQueue.
     * chatQueue must be non-null before this is called.
     */
    public final Character getItemDrop() {
        int i = 0;
        while (i < monsters.size()) {
            Character mob = (Character) monsters.get(i);
            if (mob != null && mob.kind > 2
                    && !chatQueue.contains(Short.valueOf(mob.id))) {
                chatQueue.add(Short.valueOf(mob.id));
                return mob;
            }
            i++;
        }
        return null;
    }

    /**
     * The primary bar handles keys only while attacking is enabled, and the secondary bar only
     * while chat is pending. Anything unhandled goes to the base screen.
     */
    @Override
    public final boolean isHotkeyDown(int key) {
        if (primaryHotkeys.enabled && attackEnabled && primaryHotkeys.handleKey(key)) {
            return true;
        }
        if (secondaryHotkeys.enabled && chatPending && secondaryHotkeys.handleKey(key)) {
            return true;
        }
        return super.isHotkeyDown(key);
    }

    private void drawPanel(Graphics g) {
        if (hoverInfo != null || cooldownTimer > 0) {
            Game.resetClip(g);
            int screenW = Game.screenWidth;
            int baseX = 0;
            // Worked example: with cooldownTimer 10 and a bar image 20 pixels high, h2 is 7,
            // titleH is 23 and baseY is 30, so the panel spans y -5 to 30.
            int h2 = -6 + cooldownTimer + 3;
            int pad = 3;
            int titleH = barImages[0].getHeight() + pad;
            int panelH = 35;
            int baseY;
            g.setColor(0xFF552200);
            g.drawBox(baseX - 2, (baseY = h2 + titleH) - panelH - 2, panelWidth + 4, panelH + 4, false);
            g.setColor(0xFFCC7700);
            g.drawBox(baseX - 1, baseY - panelH - 1, panelWidth + 2, panelH + 2, false);
            g.fillRect(baseX, baseY - panelH, panelWidth, panelH);
            int i = 0;
            // Tiles are 32 pixels wide (i << 5), with one extra column and row to cover the
            // remainder. A panelWidth of 100 gives 4 columns, and panelH 35 gives 2 rows.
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
                    String t1 = hoverInfo.title;
                    throw new NullPointerException();
                }
                FontSet.regular.drawString(g, hoverInfo.title, 8, -panelH + cooldownTimer + pad + titleH, 0, false);
                FontSet.regular.drawString(g, hoverInfo.description, 8, -panelH + cooldownTimer + 13 + pad + titleH, 0, false);
            }
        }
    }

    /**
     * autoMode ends up true only if some NPC entry has status 1, 2 or 4. The scan stops at the
     * first such entry.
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
     * A null blockedIds means no id is blocked.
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
     * Game.gameScreen must exist before this runs. activeMobs is not cleared here, so updateAi
     * does not reseed it while it still holds entries.
     */
    public static void resetBattle() {
        boss = null;
        flagMultiTarget = false;
        Player.actionLocked = false;
        if (itemCache != null) {
            itemCache.clear();
        }
        Game.resetState();
        ResourceCache.table.map.clear();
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
        Game.gameScreen.currentTarget = null;
        StoreScreen.reset();
        StoreScreen.itemTable.map.clear();
        StoreScreen.iconTable.map.clear();
        iconSprites = null;
        ResourceCache.table.map.clear();
    }

    public static void drawWarning(Graphics g) {
        if (!Game.gameScreen.visible) {
            return;
        }
        if (Settings.compactMode || Settings.smallScreen) {
            g.drawBox(0, 0, 0, 0, false);
        }
        Game.resetClip(g);
        int w = 115;
        int h2 = 0;
        // The warning sits at x 115 only on the game screen. Multi-target mode moves it to x 0 and
        // 15 pixels down.
        if (Game.currentScreen != Game.gameScreen) {
            w = 0;
        }
        if (flagMultiTarget) {
            w = 0;
            h2 = 15;
        }
        // The background width is measured from this string, so it must stay identical to the
        // string drawn below.
        g.fillRect(w - 2, h2, Widgets.TextRenderer.NameRenderer.getWidth("12+ Ch\u01a1i qu\u00e1 180 ph\u00fat m\u1ed7i ng\u00e0y s\u1ebd h\u1ea1i s\u1ee9c kh\u1ecfe."), 15);
        g.drawImage(imgBackInfo, w, h2, 0, true);
        g.drawImage(imgBackInfo, w + 140, h2, 0, true);
        Widgets.TextRenderer.NameRenderer.drawString(g,
                "12+ Ch\u01a1i qu\u00e1 180 ph\u00fat m\u1ed7i ng\u00e0y s\u1ebd h\u1ea1i s\u1ee9c kh\u1ecfe.",
                w, h2 + 3, 0, true);
        Game.resetClip(g);
    }

    /**
     * Needs an account and no multi-target flag, and the current screen must be one of those
     * listed.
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
     * Outside world 0, areas other than 0, 4 and 5 start no track.
     */
    public static void updateMusic() {
        if (MapData.worldId == 0) {
            ChatSystem.play(0, ChatSystem.volume, true);
        }
        if (MapData.worldId != 0) {
            if (MapData.areaId == 0) {
                ChatSystem.play(1, ChatSystem.volume, true);
            }
            if (MapData.areaId == 5) {
                ChatSystem.play(2, ChatSystem.volume, true);
            }
            if (MapData.areaId == 4) {
                ChatSystem.play(3, ChatSystem.volume, true);
            }
        }
    }

    /**
     * Kind 2 queues two effects at the same point, the second of kind 0.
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
     * Draws only while paused is true. Each item's frame must be a valid index into effectSprites.
     */
    private void drawEffects(Graphics g, int layer) {
        if (!paused) {
            return;
        }
        Sound item;
        int i = 0;
        while (i < chatLog.size()) {
            if ((item = (Sound) chatLog.get(i)) != null && item.layer == layer) {
                g.drawImage(effectSprites[item.frame], item.x, item.y, 0, false);
            }
            i++;
        }
    }

    /**
     * Summons are monsters of kind 12.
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

}
