/*
 * Tests GameScreen's floating texts, effects, skill effects and action queue through its static
 * lists and private pool arrays, which are read by reflection. Each test starts a game, empties
 * the shared lists so counts begin at zero, and places one monster to aim effects at.
 */
package game.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.client.core.Game;
import game.client.core.TestGame;
import game.client.effect.FloatText;
import game.client.model.Effect;
import game.client.model.Entity;
import game.client.model.Monster;
import game.core.model.ActionQueue;
import game.core.model.MenuItem;
import game.core.model.SkillEffect;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

/** Floating texts, effects and the action queue. */
public class EffectsTest {
  private TestGame game;
  private GameScreen screen;
  private Monster mob;

  @Before
  public void start() {
    game = TestGame.start();
    screen = Game.gameScreen;
    GameScreen.effects.removeAllElements();
    screen.localEffects.removeAllElements();
    GameScreen.pendingSkills.removeAllElements();
    ActionQueue.actions.removeAllElements();
    mob = TargetTest.monster(screen, 9, 80, 120);
  }

  private int cellsInUse() throws Exception {
    // A cell whose id is -1 is free, so the count is the number of floating texts now shown.
    int[] ids = (int[]) TestGame.field(screen, "cellIds");
    int used = 0;
    for (int i = 0; i < ids.length; i++) {
      used += ids[i] != -1 ? 1 : 0;
    }
    return used;
  }

  @Test
  public void aFloatingTextIsDrawnMovesAndExpires() throws Exception {
    Image image = Image.createImage(Game.screenWidth, Game.screenHeight);
    // Frames are drawn before and after the text is added and compared pixel by pixel; more than
    // 10 changed pixels shows the text was drawn.
    int[] before = TestGame.render(image);
    screen.addFloatText("-25", 1, BaseScreen.cameraX + 60, BaseScreen.cameraY + 150, 2, 10);
    int[] after = TestGame.render(Image.createImage(Game.screenWidth, Game.screenHeight));
    int changed = 0;
    for (int i = 0; i < before.length; i++) {
      changed += before[i] != after[i] ? 1 : 0;
    }
    assertTrue("the text is drawn", changed > 10);
    // This is the field's own array, so y[0] read after the frame shows where the first cell has
    // moved.
    int[] y = (int[]) TestGame.field(screen, "cellY");
    game.frames(1);
    assertEquals(1, cellsInUse());
    assertTrue("it rises", y[0] < BaseScreen.cameraY + 150);
    game.frames(10);
    assertEquals(0, cellsInUse());
  }

  @Test
  public void zeroTextsAreDroppedAndAFullSetDropsTheText() throws Exception {
    // Neither "-0" nor "- 0" takes a cell.
    screen.addFloatText("-0", 0, 10, 10, 1, 10);
    screen.addFloatTextOffset("- 0", 0, 10, 10, 0, 0, 1);
    assertEquals(0, cellsInUse());
    // Sixteen texts meet fifteen cells: the first fifteen are kept in order and the sixteenth is
    // dropped, so cell 14 holds "-15".
    for (int i = 0; i < 16; i++) {
      screen.addFloatTextOffset("-" + (i + 1), 0, 10, 10, 0, 0, 1);
    }
    assertEquals(15, cellsInUse());
    String[] texts = (String[]) TestGame.field(screen, "cellTexts");
    assertEquals("-15", texts[14]);
  }

  @Test
  public void effectTextsUseEveryPoolOffsetInTurn() throws Exception {
    TestGame.setField(null, "effectIndex", Integer.valueOf(0));
    engine.ObjectList list = (engine.ObjectList) TestGame.field(null, "damageEffects");
    list.removeAllElements();
    for (int i = 0; i < 6; i++) {
      // Six texts at y 100 take offsets from effectPool in turn; the fifth uses pool[4] and the
      // sixth wraps to pool[0], so each y is 100 minus its offset.
      GameScreen.addEffectText("+5", 100, 100, 0, true);
    }
    int[] pool = (int[]) TestGame.field(null, "effectPool");
    assertEquals(100 - pool[4], ((FloatText) list.get(4)).y);
    assertEquals(100 - pool[0], ((FloatText) list.get(5)).y);
  }

  @Test
  public void effectsAreBuiltUpdatedAndEnd() {
    Entity owner = GameScreen.player;
    GameScreen.addAnimation(3, owner, mob, 0, 0, 8, (byte) 0, 45);
    GameScreen.addBeam(4, owner, mob, 0, 0, 8, 2);
    GameScreen.addPulse(5, mob, 0, 0, 0);
    GameScreen.addBlast(6, 0, owner, mob, 0, 0, 0, 0, 0, 0, 0);
    GameScreen.addTrail(7, owner, mob, 0, 0, 8, (byte) 0, 90);
    GameScreen.drawMobEffect(1, Entity.MAGE, owner);
    screen.addRing(8, 0, mob, 0, 0, 0, 0);
    // Six calls add to the shared effects and addRing adds to this screen's localEffects; the
    // angle 45 passed to addAnimation stays on the first effect.
    assertEquals(6, GameScreen.effects.size());
    assertEquals(1, screen.localEffects.size());
    assertEquals(45, ((Effect) GameScreen.effects.get(0)).angle);
    TestGame.render(Image.createImage(Game.screenWidth, Game.screenHeight));
    game.frames(30);
    assertEquals(0, GameScreen.effects.size());
    assertEquals(0, screen.localEffects.size());
  }

  @Test
  public void skillEffectsAreQueuedAndKindMinus1EndsThem() {
    GameScreen.addSkillEffect((byte) 2, 50, 60);
    GameScreen.addSkillEffect((byte) 1, 50, 60);
    // The two calls queue three entries between them, and the entry at index 1 has kind 0.
    assertEquals(3, GameScreen.pendingSkills.size());
    assertEquals(0, ((SkillEffect) GameScreen.pendingSkills.get(1)).kind);
    // Kind -1 marks the last queued entry done, and the next frame clears all three.
    GameScreen.addSkillEffect((byte) -1, 0, 0);
    assertTrue(((SkillEffect) GameScreen.pendingSkills.get(2)).done);
    game.frames(1);
    assertEquals(0, GameScreen.pendingSkills.size());
  }

  @Test
  public void theActionQueueRunsItsEntriesInOrder() {
    GameScreen.queueRemove(mob);
    GameScreen.sendAlternate(9, 0, 0);
    Monster newcomer = new Monster(1);
    GameScreen.queueAttach(newcomer, 0);
    GameScreen.queueReplace(new MenuItem("Chief"), newcomer, 0);
    GameScreen.queueSpawn(3, 0, 0, 8, null, mob);
    GameScreen.sendAction(3, 0, 0);
    // Six entries are queued, and the asserts follow them frame by frame: the mob is still present
    // after one frame and removed after two, the newcomer is attached and renamed two frames
    // later, one more frame adds an effect, and the last frame opens the chat box.
    assertEquals(6, ActionQueue.actions.size());
    game.frames(1);
    assertFalse("action 4 went first", mob.removed);
    game.frames(1);
    assertTrue(mob.removed);
    game.frames(2);
    assertTrue(screen.monsters.contains(newcomer));
    assertEquals("Chief", newcomer.name);
    game.frames(1);
    assertEquals(1, GameScreen.effects.size());
    game.frames(1);
    assertTrue("action 3 opened the chat box", screen.chatBoxOpen);
  }
}
