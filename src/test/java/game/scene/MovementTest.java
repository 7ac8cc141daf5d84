/*
 * Drives the player with key presses and taps on a started game and checks where it ends up.
 * Covers single steps with the camera following, collision with the house and the map edges,
 * tap-to-walk on the map and the minimap, and the path search itself. Each test keeps only the
 * player, places it with placePlayer, then runs frames so the movement plays out before tile or
 * pixel positions are asserted.
 */
package game.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import engine.MapData;
import game.client.core.Game;
import game.client.core.TestGame;
import javax.microedition.lcdui.Canvas;
import org.junit.Before;
import org.junit.Test;

public class MovementTest {
  private TestGame game;
  private GameScreen screen;

  @Before
  public void start() {
    game = TestGame.start();
    screen = Game.gameScreen;
    TestGame.onlyThePlayer();
  }

  /**
   * Writes x and y directly and also calls moveTo with the same point, so the position and the
   * movement target both start at the given coordinates.
   */
  private void placePlayer(int x, int y) {
    GameScreen.player.x = (short) x;
    GameScreen.player.y = (short) y;
    GameScreen.player.moveTo(x, y);
  }

  @Test
  public void key6StepsRightAndTheCameraFollows() {
    placePlayer(400, 217);
    // Thirty frames let the camera settle on the player before the step is measured.
    game.frames(30);
    int cameraBefore = BaseScreen.cameraX;
    game.press(Canvas.KEY_NUM6);
    game.frames(20);
    // One press of 6 moves 16 px right, from 400 to 416, and sets direction 3.
    assertEquals(416, GameScreen.player.x);
    assertEquals(217, GameScreen.player.y);
    assertEquals(3, GameScreen.player.direction);
    assertTrue("camera eased right", BaseScreen.cameraX > cameraBefore);
    // The camera target centres the player, here 416 minus half the screen width; the first drawn
    // tile is one left of the camera's tile, cameraX / 16 - 1.
    assertEquals(416 - Game.screenWidth / 2, BaseScreen.targetX);
    assertEquals("the drawn tile range follows", (BaseScreen.cameraX >> 4) - 1, screen.firstTileX);
  }

  @Test
  public void aBlockedStepTakesTheNudgeOrIsRefused() {
    // the house covers tiles 10-15 x 4-8: its left wall is at x 160
    placePlayer(145, 100);
    game.press(Canvas.KEY_NUM6);
    game.frames(10);
    assertEquals("the 16 px step is blocked and the 8 px nudge is taken", 153, GameScreen.player.x);
    // From 152, the step would end at 168 and the nudge at 160, both at or past the wall, so the
    // player stays.
    placePlayer(152, 100);
    game.press(Canvas.KEY_NUM6);
    game.frames(10);
    assertEquals("both the step and the nudge are blocked", 152, GameScreen.player.x);
  }

  @Test
  public void theMapEdgesHold() {
    // Eight pixels from either edge, a step toward that edge is refused and x stays put.
    placePlayer(8, 217);
    game.press(Canvas.KEY_NUM4);
    game.frames(10);
    assertEquals(8, GameScreen.player.x);
    placePlayer(MapData.widthPixels - 8, 217);
    game.press(Canvas.KEY_NUM6);
    game.frames(10);
    assertEquals(MapData.widthPixels - 8, GameScreen.player.x);
  }

  @Test
  public void aTapOnTheMapWalksThePlayerToTheTile() {
    placePlayer(40, 216);
    game.frames(30);
    // Screen coordinates are world coordinates minus the camera; the +4 lands inside tile 7,17,
    // whose pixels run 112-127 and 272-287.
    int tapX = 120 - BaseScreen.cameraX + 4;
    int tapY = 280 - BaseScreen.cameraY + 4;
    game.tap(tapX, tapY);
    game.frames(1);
    assertNotNull("a path was found", GameScreen.player.path);
    // Two hundred frames are enough for the walk, and arriving clears the path.
    game.frames(200);
    assertEquals(7, GameScreen.player.x / 16);
    assertEquals(17, GameScreen.player.y / 16);
    assertNull(GameScreen.player.path);
    // World point 160,80 is tile 10,5, inside the house, so no path is made.
    game.tap(160 - BaseScreen.cameraX + 4, 80 - BaseScreen.cameraY + 4);
    game.frames(1);
    assertNull("a tap on the house starts nothing", GameScreen.player.path);
    // A tap 40 px right of the first target comes before clearPath, which must leave path null
    // either way.
    game.tap(tapX + 40, tapY);
    game.frames(1);
    GameScreen.clearPath();
    assertNull("clearPath drops the path", GameScreen.player.path);
  }

  @Test
  public void aTapOnTheMinimapWalksToThatTile() throws Exception {
    placePlayer(40, 216);
    game.frames(5);
    game.client.model.Marker origin = (game.client.model.Marker) TestGame.field(screen, "mapOrigin");
    // The minimap maps one pixel to one tile from mapOrigin, so a tap 4 px right and 25 px down
    // targets tile 4,25.
    game.tap(origin.x + 4, origin.y + 25);
    game.frames(400);
    assertEquals(4, GameScreen.player.x / 16);
    assertEquals(25, GameScreen.player.y / 16);
  }

  @Test
  public void findPathGoesAroundAWallAndFailsWithNoWayThrough() throws Exception {
    // findPath is reached by reflection with four int tile coordinates: start x and y, then goal x
    // and y.
    Class<?>[] ints = { int.class, int.class, int.class, int.class };
    placePlayer(24 * 16 + 8, 20 * 16 + 8);
    // the wall at columns 25-27 reaches from row 16 to row 24
    short[] path = (short[]) TestGame.call(screen, "findPath", ints, 24, 20, 29, 20);
    assertNotNull(path);
    // Each step packs x in the high byte and y in the low byte. The path is stored goal first, so
    // path[0] is 29,20 and the start tile 24,20 follows the last entry.
    assertEquals((29 << 8) + 20, path[0]);
    for (int i = 0; i < path.length; i++) {
      int x = path[i] >> 8;
      int y = path[i] & 0xff;
      assertTrue("every step is open", MapData.tileAt(x * 16, y * 16) != 2);
      int next = i + 1 < path.length ? path[i + 1] : (24 << 8) + 20;
      assertEquals("steps are neighbours", 1, Math.abs((next >> 8) - x) + Math.abs((next & 0xff) - y));
    }
    // a tile inside the house cannot be reached
    assertNull(TestGame.call(screen, "findPath", ints, 24, 20, 12, 6));    // the map's last tile is read like any other
    // Blocking the very last tile and asking for a route to it checks that the search reads that
    // index like any other. The tile is reset in finally so later tests see an open map.
    int last = MapData.tiles.length - 1;
    MapData.tiles[last] = 2;
    try {
      assertNull(TestGame.call(screen, "findPath", ints, 65, 27, MapData.widthTiles - 1, MapData.heightTiles - 1));
    } finally {
      MapData.tiles[last] = 0;
    }
  }
}
