/*
 * Drives the demo battle of GameScreen: each test starts a fresh game and resets the screen's
 * static counters, then runs frames or calls private steps such as updateSpawnPhase,
 * updateFormation, listAlive, findTargets and updateAi by reflection. Here expCount serves as the
 * battle's phase and goldCount as the current speaker, so setting them puts the script at a chosen
 * point.
 */
package game.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import engine.MapData;
import engine.ObjectList;
import engine.Settings;
import game.client.core.Game;
import game.client.core.TestGame;
import game.client.model.Character;
import game.client.model.Entity;
import game.client.model.Monster;
import game.client.model.Player;
import game.client.model.Texts;
import game.client.screen.SelectScreen;
import org.junit.Before;
import org.junit.Test;
import render.TextRenderer;

/** The scripted battle, demo mode and the residents. */
public class BattleTest {
  /**
   * Parameter type lists for TestGame.call, which finds a private method by its name and these
   * types.
   */
  private static final Class<?>[] NONE = {};
  private static final Class<?>[] INT = { int.class };
  private TestGame game;
  private GameScreen screen;

  @Before
  public void start() throws Exception {
    game = TestGame.start();
    screen = Game.gameScreen;
    // These counters are static and outlive a game, so they are zeroed after every start;
    // targetsFixed is private and static, hence it is set by reflection on a null target.
    GameScreen.expCount = 0;
    GameScreen.goldCount = 0;
    GameScreen.lastX = 0;
    GameScreen.deathCount = 0;
    GameScreen.waypointCasts = 0;
    GameScreen.firstMovesIssued = false;
    GameScreen.formationDone = false;
    GameScreen.spawnStarted = false;
    TestGame.setField(null, "targetsFixed", Boolean.FALSE);
    GameScreen.activeMobs.removeAllElements();
  }

  private Character member(int i) {
    // Party members are read by index from itemCache; indices 0 to 4 are the five speakers.
    return (Character) GameScreen.itemCache.get(i);
  }

  @Test
  public void demoModePlacesThePlayerFiveMonstersAndTheResidents() {
    assertTrue(Settings.demo);
    assertTrue(Player.offlineMode);
    assertEquals(39, MapData.id);
    assertEquals(3, GameScreen.player.characterClass);
    assertSame(Entity.wearingSets[3][0], GameScreen.player.wearing);
    int monsters = 0;
    for (int i = 0; i < screen.monsters.size(); i++) {
      Character c = (Character) screen.monsters.get(i);
      if (c.kind == 1) {
        monsters++;
        assertEquals(2500, c.hp);
        assertTrue(c.level >= 3 && c.level <= 5);
      }
    }
    assertEquals(5, monsters);
    assertEquals(5, GameScreen.otherPlayers.size());
    for (int i = 0; i < 5; i++) {
      Character resident = (Character) GameScreen.otherPlayers.get(i);
      assertTrue(screen.monsters.contains(resident));
      assertTrue("the opening view shows the resident", GameScreen.isVisible(resident));
      assertSame(Entity.wearingSets[resident.characterClass][0], resident.wearing);
      // each intro bubble lies right of the party list (x 2-32) and inside the README's 240 px window
      String[] lines = Texts.introLines[resident.characterClass];
      for (int k = 0; k < lines.length; k++) {
        // Worked example: a line measuring 92 px makes a bubble 100 px wide with half 50, so a
        // resident at screen x 100 spans 50 to 150, which passes both 50 > 32 and 150 <= 240.
        int half = (TextRenderer.normal.measure(lines[k]) + 8) / 2;
        assertTrue(lines[k], resident.x - BaseScreen.cameraX - half > 32 && resident.x - BaseScreen.cameraX + half <= 240);
      }
    }
    assertEquals("Lan", ((Character) GameScreen.otherPlayers.get(0)).name);
  }

  @Test
  public void action106And107LeaveDemoModeForTheSelectScreen() {
    screen.performAction(106, null);
    assertFalse(Settings.demo);
    assertFalse(Player.offlineMode);
    assertSame(SelectScreen.getInstance(), Game.currentScreen);
    // A new game is started because action 106 has already left demo mode and made the select
    // screen current.
    TestGame.start();
    Game.gameScreen.performAction(107, null);
    assertFalse(Settings.demo);
    assertSame(SelectScreen.getInstance(), Game.currentScreen);
  }

  @Test
  public void thePartySpeaksInTurnThenMovesAndFights() throws Exception {
    game.frames(1);
    assertEquals(Texts.introLines[member(0).getClazz()][0], member(0).bubble.text);
    // Frames run one at a time until expCount leaves 0, which ends the intro; the 500-frame cap
    // stops a stalled script from looping forever.
    for (int i = 0; i < 500 && GameScreen.expCount == 0; i++) {
      game.frames(1);
    }
    assertEquals("the intro ended", 1, GameScreen.expCount);
    assertEquals(Texts.battleCry, member(4).bubble.text);
    assertTrue(GameScreen.spawnStarted);
    assertEquals("the camera goes to the battle", 666, GameScreen.focusX);
    Character first = member(0);
    int x = first.x;
    game.frames(10);
    assertTrue("the party moves", first.x != x);
    assertEquals("the bubble follows its speaker", member(4).x, member(4).bubble.x);
    assertEquals("no fight during the formation", 0, GameScreen.activeMobs.size());
    int hp = GameScreen.boss.hp;
    game.frames(300);
    assertEquals("the formation handed over to the fight", 2, GameScreen.expCount);
    // the fight opens with every member attacking: member 4's class (spawnTable row { 1 }) always hits all
    // living monsters, the boss among them, so no random draw decides this
    assertTrue("the party attacks the boss", GameScreen.boss.hp < hp);
  }

  @Test
  public void theSpeakersAdvanceByClassAndPhase2SpeaksAttackAndBossLines() throws Exception {
    GameScreen.goldCount = 2; // the mage says five lines
    for (int i = 0; i < 5; i++) {
      // Five calls with speaker 2 give the mage's five lines, so the bubble ends on line index 4
      // and the speaker index moves on to 3.
      TestGame.call(screen, "updateSpawnPhase", NONE);
    }
    assertEquals(3, GameScreen.goldCount);
    assertEquals(Texts.introLines[Entity.MAGE][4], member(2).bubble.text);
    GameScreen.goldCount = 4;
    TestGame.call(screen, "updateSpawnPhase", NONE);
    assertEquals("the last speaker says one line", 5, GameScreen.goldCount);
    // An expCount of 2 jumps to the fight phase, where the last speaker gets its attack line and
    // the boss its line at index 3.
    GameScreen.expCount = 2;
    GameScreen.goldCount = 4;
    TestGame.call(screen, "updateSpawnPhase", NONE);
    assertEquals(Texts.attackLines[member(4).getClazz()][0], member(4).bubble.text);
    assertEquals(Texts.bossLines[3], GameScreen.boss.bubble.text);
  }

  @Test
  public void theFormationEndsOnceFiveCastsWereMadeEvenInStepsOfTwo() throws Exception {
    int[] xs = (int[]) TestGame.field(screen, "waypointX");
    int[] ys = (int[]) TestGame.field(screen, "waypointY");
    // The first call starts the formation; then members 0 and 1 are put on waypoint 2, so each
    // later tick counts two casts, 2, 4 and 6, and the formation ends on 6 although the count
    // never equals 5.
    TestGame.call(screen, "updateFormation", NONE);
    for (int i = 0; i < 2; i++) {
      member(i).x = (short) xs[2];
      member(i).y = (short) ys[2];
    }
    for (int tick = 0; tick < 3; tick++) {
      TestGame.call(screen, "updateFormation", NONE);
    }
    assertEquals(6, GameScreen.waypointCasts);
    assertTrue(GameScreen.formationDone);
  }

  @Test
  public void listAliveAndFindTargetsWithAndWithoutABoss() throws Exception {
    Monster boss = GameScreen.boss;
    // Group 0 lists one living entry and group 1 five; putting one entry of group 1 in stance 5
    // drops it from the list.
    ObjectList one = (ObjectList) TestGame.call(screen, "listAlive", INT, 0);
    ObjectList all = (ObjectList) TestGame.call(screen, "listAlive", INT, 1);
    assertEquals(1, one.size());
    assertEquals(5, all.size());
    ((Character) all.get(0)).stance = 5;
    assertEquals(4, ((ObjectList) TestGame.call(screen, "listAlive", INT, 1)).size());
    Class<?>[] types = { int.class, Character.class };
    // While a boss exists, findTargets for group 1 returns the boss alone; once the boss is
    // cleared it returns the four entries left after the stance change.
    ObjectList targets = (ObjectList) TestGame.call(screen, "findTargets", types, 1, member(0));
    assertEquals(1, targets.size());
    assertSame(boss, targets.get(0));
    GameScreen.boss = null;
    assertEquals(4, ((ObjectList) TestGame.call(screen, "findTargets", types, 1, member(0))).size());
    assertEquals(1, ((ObjectList) TestGame.call(screen, "findTargets", types, 0, member(0))).size());
    assertTrue(screen.isBattleMode());
    // The local reference still holds the boss although GameScreen.boss is null, so an attack on
    // it at 0 hp can be checked.
    boss.hp = 0;
    member(0).attack(targets, 0);
    assertEquals("a dead boss takes no more hits", 0, boss.getState());
  }

  @Test
  public void onceTheBossIsRemovedAMobOutOfRangeWalksTheNextOneInRangeAttacksAndWithNoneLeftTheyStand() throws Exception {
    Monster boss = GameScreen.boss;
    boss.takeDamage(boss.hp);
    game.frames(20);
    assertFalse("the fallen boss is removed", screen.monsters.contains(boss));
    Character walker = member(0);
    Character fighter = member(1);
    GameScreen.activeMobs.add(walker);
    GameScreen.activeMobs.add(fighter);
    Monster target = (Monster) ((ObjectList) TestGame.call(screen, "listAlive", INT, 0)).get(0);
    for (int i = 0; i < screen.monsters.size(); i++) {
      Character c = (Character) screen.monsters.get(i);
      // Every other kind-1 monster is set to 0 hp, so the chosen target is the only one left to
      // walk to or hit.
      if (c.kind == 1 && c != target) {
        c.hp = 0;
      }
    }
    // The walker stands 300 px from the target and the fighter 40 px from it: one out of reach and
    // one within it on the same updateAi tick.
    walker.x = (short) (target.x - 300);
    walker.y = target.y;
    fighter.x = (short) (target.x - 40);
    fighter.y = target.y;
    // An attackDelay of -1 lets updateAi act on this tick; it is set again before the second call.
    TestGame.setField(screen, "attackDelay", Integer.valueOf(-1));
    int hp = target.hp;
    TestGame.call(screen, "updateAi", NONE);
    assertEquals("the walker heads for the target", target.x, walker.targetX);
    assertTrue(walker.moving);
    assertTrue("the fighter attacked in the same tick", target.hp < hp);
    target.hp = 0;
    // The fighter's cooldown is cleared, so on the second tick it stands still only because no
    // target is left.
    fighter.setCoolDown(0);
    TestGame.setField(screen, "attackDelay", Integer.valueOf(-1));
    TestGame.call(screen, "updateAi", NONE);
    assertFalse("with none left the party stands", fighter.moving);
  }
}
