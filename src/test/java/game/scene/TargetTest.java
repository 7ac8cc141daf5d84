/*
 * Checks how GameScreen picks its target: seeking the nearest monster, taps on ground and
 * characters, cycleTarget, action 7 and auto attack. Each test keeps only the player, placed at
 * (60, 100) with direction 3, so monsters on that row at x 100 or 140 count as ahead and one at x
 * 20 as behind. The screen picks either over the next frames or on a direct call.
 */
package game.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import engine.ObjectList;
import game.client.core.Game;
import game.client.core.TestGame;
import game.client.model.Monster;
import org.junit.Before;
import org.junit.Test;

/** Choosing targets. */
public class TargetTest {
  private TestGame game;
  private GameScreen screen;

  /**
   * Sets both the position fields and the moveTo destination to (x, y), gives 100 of 100 hp, and
   * adds the monster to screen.monsters.
   */
  static Monster monster(GameScreen screen, int id, int x, int y) {
    Monster m = new Monster(54);
    m.id = (short) id;
    m.x = (short) x;
    m.y = (short) y;
    m.moveTo(x, y);
    m.hp = m.maxHp = 100;
    screen.monsters.add(m);
    return m;
  }

  @Before
  public void start() {
    game = TestGame.start();
    screen = Game.gameScreen;
    TestGame.onlyThePlayer();
    GameScreen.player.x = 60;
    GameScreen.player.y = 100;
    GameScreen.player.moveTo(60, 100);
    GameScreen.player.direction = 3;
  }

  @Test
  public void seekingTargetsTheNearestMonster() {
    Monster near = monster(screen, 50, 100, 100);
    monster(screen, 51, 150, 100);
    game.frames(2);
    assertSame(near, screen.target);
  }

  @Test
  public void afterATapOnTheGroundAFarMonsterIsDroppedAndKey5LeavesThePlayerWhereItStands() {
    monster(screen, 50, 600, 100);
    // Taps are in screen coordinates, so world points are shifted by the camera; this lands at
    // world (60, 140), 40 below the player.
    game.tap(60 - BaseScreen.cameraX, 140 - BaseScreen.cameraY);
    // After 45 frames the position is sampled; KEY_NUM5 plus 20 frames must leave it unchanged and
    // the monster 540 away in x untargeted.
    game.frames(45);
    int x = GameScreen.player.x;
    int y = GameScreen.player.y;
    game.press(Game.KEY_NUM5);
    game.frames(20);
    assertNull(screen.target);
    assertEquals(x, GameScreen.player.x);
    assertEquals(y, GameScreen.player.y);
  }

  @Test
  public void aTapOnACharacterTargetsIt() {
    Monster tapped = monster(screen, 50, 140, 150);
    game.frames(2);
    screen.target = null;
    // A tap at world (140, 130), 20 above the monster at (140, 150), still selects it.
    game.tap(140 - BaseScreen.cameraX, 130 - BaseScreen.cameraY);
    game.frames(1);
    assertSame(tapped, screen.target);
    Monster other = monster(screen, 51, 90, 150);
    game.tap(90 - BaseScreen.cameraX, 130 - BaseScreen.cameraY);
    game.frames(1);
    assertSame("a tap on another character while one is held", other, screen.target);
  }

  @Test
  public void selectTargetTakesTheNearestInFrontThenCycles() throws Exception {
    Monster a = monster(screen, 50, 100, 100);
    Monster b = monster(screen, 51, 140, 100);
    monster(screen, 52, 20, 100); // behind the player
    Class<?>[] bool = { boolean.class };
    // a is 40 ahead of the player and b 80 ahead; calls pick a, then b, then wrap to a, never the
    // monster behind.
    TestGame.call(screen, "cycleTarget", bool, false);
    assertSame(a, screen.target);
    TestGame.call(screen, "cycleTarget", bool, false);
    assertSame(b, screen.target);
    TestGame.call(screen, "cycleTarget", bool, false);
    assertSame(a, screen.target);
  }

  @Test
  public void action7PicksTheNearestTargetInFront() {
    // The farther monster is added first, so the result shows action 7 picks by distance, not list
    // order.
    monster(screen, 51, 140, 100);
    Monster a = monster(screen, 50, 100, 100);
    screen.performAction(7, null);
    assertSame(a, screen.target);
  }

  @Test
  public void autoAttackSelectsTheNearestMonsterAndGetTargetFirstTheFirst() {
    Monster far = monster(screen, 51, 300, 20);
    Monster near = monster(screen, 50, 90, 120);
    screen.autoAttack = true;
    screen.target = null;
    game.frames(1);
    assertSame(near, screen.target);
    // far has the smaller y, 20 against near's 120, and is the one entry returned.
    ObjectList first = screen.getTargetFirst();
    assertEquals(1, first.size());
    assertSame("monsters are kept in order of y", far, first.get(0));
  }

  @Test
  public void aMonsterWithMoveType5IsNotAutoSelected() {
    monster(screen, 50, 90, 120).typeMove = 5;
    screen.autoAttack = true;
    screen.target = null;
    game.frames(1);
    assertNull(screen.target);
  }
}
