/*
 * Checks GameScreen's smaller helpers against the live game that TestGame.start builds: action 1
 * opening the map or a menu, auto play driven by taps, area music, hint loading, the battle-screen
 * check, target modes, hotkey bars and the camera visibility test. Each test reads and writes
 * static game state directly. Setup starts a fresh game and a TestServer that captures outgoing
 * messages. Teardown closes the server and clears MapData.active, which the first test sets and
 * which, being static, would otherwise carry into later tests.
 */
package game.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import engine.SoundSystem;
import engine.MapData;
import game.client.core.Game;
import game.client.core.TestGame;
import game.client.core.TestServer;
import game.client.model.Command;
import game.client.model.Entity;
import game.client.model.Monster;
import javax.microedition.lcdui.Canvas;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The map screen and helpers; settings and checks. */
public class MapAndSettingsTest {
  private GameScreen screen;
  private TestServer server;

  @Before
  public void start() throws Exception {
    TestGame.start();
    // The screen is read only after TestGame.start, since start is what puts a game screen in
    // Game.gameScreen.
    screen = Game.gameScreen;
    server = new TestServer();
  }

  @After
  public void stop() throws Exception {
    server.close();
    MapData.active = false;
  }

  @Test
  public void action1OpensTheMapScreenOrTheAcceptMenu() {
    // sizeX and frameCounter are static and end up as the map's offsets, so the values 3 and 4
    // come back as offsetX and offsetY below.
    GameScreen.sizeX = 3;
    GameScreen.frameCounter = 4;
    screen.autoOpenMap = true;
    screen.performAction(1, null);
    MapScreen map = MapScreen.getInstance();
    assertTrue(MapScreen.opened);
    assertSame(screen, map.listener);
    assertSame(GameScreen.itemList, map.items);
    assertEquals(3, map.offsetX);
    assertEquals(4, map.offsetY);
    assertTrue(map.autoOpen);
    assertFalse("autoOpenMap applies once", screen.autoOpenMap);
    // With MapData.active set, the same action opens a two-entry menu instead of the map, and its
    // first entry carries action 4.
    MapData.active = true;
    screen.performAction(1, null);
    assertTrue(Game.menu.open);
    assertEquals(2, Game.menu.items.size());
    assertEquals(4, ((Command) Game.menu.items.get(0)).action);
  }

  @Test
  public void action110FollowsAndAction111RunsAutoPlayStep6() throws Exception {
    TestGame game = (TestGame) Game.instance;
    // Holding a touch at 60,50 for one frame, before any release, is enough to show the menu icon
    // pressed.
    Game.touched[0] = true;
    Game.mouseX[0] = 60;
    Game.mouseY[0] = 50;
    game.frames(1);
    assertTrue("held, the menu icon shows its pressed image", ((Command) TestGame.field(screen, "menuIconButton")).selected);
    game.tap(60, 50);
    game.frames(1);
    // Releasing the tap on the icon sends message 45 with a zero byte rather than moving the
    // player.
    assertArrayEquals(new byte[] { 45, 0 }, server.next());
    assertNull("the tap walks nowhere", GameScreen.player.path);
    // Only the player is kept, facing direction 3 with a monster 140 px to its right, so auto play
    // has a single target to walk to.
    TestGame.onlyThePlayer();
    GameScreen.player.x = 60;
    GameScreen.player.y = 100;
    GameScreen.player.direction = 3;
    Monster m = TargetTest.monster(screen, 5, 200, 100);
    TestGame.readySlots();
    // A tap at 20,50 selects auto play step 6, which also turns on autoAttack.
    game.tap(20, 50);
    game.frames(1);
    assertEquals(6, Game.controller.step);
    assertTrue(screen.autoAttack);
    // A second monster with 2500 hp is added so that, once the first dies, auto play has another
    // target that is still alive when the test checks it has been hit.
    Monster next = TargetTest.monster(screen, 6, 260, 100);
    next.hp = next.maxHp = 2500;
    game.frames(60);
    assertTrue("auto play walked to the target and killed it", GameScreen.player.x > 100 && m.isDead());
    game.frames(60);
    assertFalse("offline the body goes once it has fallen", screen.monsters.contains(m));
    assertSame("then auto play takes the next monster", next, screen.target);
    assertTrue(next.hp < 2500);
  }

  @Test
  public void updateMusicPlaysTheAreaTrack() {
    // Each row is world id, area id and expected track: world 0 area 4 plays 0, world 1 area 0
    // plays 1, area 5 plays 2 and area 4 plays 3.
    int[][] cases = { { 0, 4, 0 }, { 1, 0, 1 }, { 1, 5, 2 }, { 1, 4, 3 } };
    for (int i = 0; i < cases.length; i++) {
      MapData.worldId = cases[i][0];
      MapData.areaId = cases[i][1];
      GameScreen.updateMusic();
      assertEquals(cases[i][2], SoundSystem.track);
    }
    // The track is set to -1 first so the check shows that area 2 leaves it untouched.
    SoundSystem.track = -1;
    MapData.areaId = 2;
    GameScreen.updateMusic();
    assertEquals("other areas start no track", -1, SoundSystem.track);
  }

  @Test
  public void loadHintsShowsTheFirstHintOfStatus124() {
    // Both NPC groups are emptied so only the two monsters added below are seen.
    NpcScreen.npcGroups[0].removeAllElements();
    NpcScreen.npcGroups[1].removeAllElements();
    Monster idle = new Monster(1);
    idle.status = 3;
    idle.text = "idle";
    Monster hint = new Monster(1);
    hint.status = 2;
    // The hint's text has seven lines before the expected one, and the eighth line is what the
    // ticker shows; the status-3 entry is not used.
    hint.text = "0\n1\n2\n3\n4\n5\n6\nGo to the well";
    NpcScreen.npcGroups[0].add(idle);
    NpcScreen.npcGroups[1].add(hint);
    GameScreen.loadHints();
    assertEquals("Go to the well", Widgets.TextRenderer.Ticker.text);
    // A text with fewer lines is shown whole.
    hint.text = "short";
    GameScreen.loadHints();
    assertEquals("short", Widgets.TextRenderer.Ticker.text);
  }

  @Test
  public void isInBattleScreenChecksTheCurrentScreen() {
    // With no account the game screen does not count as the battle screen; with one it does, until
    // another screen such as the loading screen is shown.
    Game.account = null;
    assertFalse(GameScreen.isInBattleScreen());
    Game.account = "me";
    assertTrue(GameScreen.isInBattleScreen());
    LoadingScreen.getInstance().show();
    assertFalse(GameScreen.isInBattleScreen());
    // The account is static, so it is cleared again for later tests.
    Game.account = null;
  }

  @Test
  public void setModeSetsTheTargetModeAndAutoTarget() throws Exception {
    // setMode(2) gives target mode 1 and turns auto-target on; setMode(4) turns it off; setMode(3)
    // sets target mode 0 and keeps auto-target as it was.
    Entity.autoTarget = false;
    GameScreen.setMode(2);
    assertEquals(1, ((Integer) TestGame.field(null, "targetMode")).intValue());
    assertTrue(Entity.autoTarget);
    GameScreen.setMode(4);
    assertFalse(Entity.autoTarget);
    GameScreen.setMode(3);
    assertFalse("mode 3 leaves auto-target", Entity.autoTarget);
    assertEquals(0, ((Integer) TestGame.field(null, "targetMode")).intValue());
    // Auto-target is static, so it is set back on for later tests.
    Entity.autoTarget = true;
  }

  @Test
  public void hotkeyBarsTakeKeysOnlyWhileTheirBoxIsOpen() {
    // An enabled primary bar still refuses hotkey 3 until the chat box is open; then it takes the
    // key and selects slot 3, while key 0 is refused.
    screen.primaryHotkeys.enabled = true;
    assertFalse(screen.isHotkeyDown(3));
    screen.chatBoxOpen = true;
    assertTrue(screen.isHotkeyDown(3));
    assertEquals(3, screen.primaryHotkeys.selected);
    assertFalse(screen.isHotkeyDown(0));
    ((TestGame) Game.instance).press(Canvas.KEY_NUM4);
    assertEquals(4, screen.primaryHotkeys.selected);
    assertFalse("the bar took key 4", Game.keyDown[4]);
  }

  @Test
  public void isVisibleTestsABoxAgainstTheCamera() {
    // With the camera at 100,50, a box at x 90 to 110 overlaps the screen and one at x 70 to 90
    // ends before it. On the right, a box starting exactly at cameraX plus screenWidth still
    // counts, and one a pixel further does not.
    BaseScreen.cameraX = 100;
    BaseScreen.cameraY = 50;
    assertTrue(GameScreen.isVisible(90, 40, 20, 20));
    assertFalse(GameScreen.isVisible(70, 40, 20, 20));
    assertTrue(GameScreen.isVisible(100 + Game.screenWidth, 60, 10, 10));
    assertFalse(GameScreen.isVisible(101 + Game.screenWidth, 60, 10, 10));
  }
}
