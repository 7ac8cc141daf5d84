/*
 * Starting the TestGame must put map 39 on screen as the current GameScreen with exactly five
 * characters of kind 1, and two frames must then run without error.
 */
package game.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import engine.MapData;
import game.client.core.Game;
import game.client.core.TestGame;
import game.client.model.Character;
import org.junit.Test;

public class StartTest {
  @Test
  public void demoModeOpensMap39WithThePlayerAndFiveMonsters() {
    TestGame game = TestGame.start();
    assertEquals(39, MapData.id);
    assertSame(Game.gameScreen, Game.currentScreen);
    int monsters = 0;
    for (int i = 0; i < Game.gameScreen.monsters.size(); i++) {
      if (((Character) Game.gameScreen.monsters.get(i)).kind == 1) {
        monsters++;
      }
    }
    assertEquals(5, monsters);
    game.frames(2);
  }
}
