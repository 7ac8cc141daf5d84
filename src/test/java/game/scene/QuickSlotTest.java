/*
 * Tests quick-slot use from number keys, HUD buttons and taps on the target. Covers attacks,
 * self-cast skills, potions, range and mana checks, multi-target hits and the cooldown. Setup puts
 * the player alone at 60,100, switches offline mode off, gives skill 1 level 1 and calls
 * readySlots. The target helper adds a monster at the given x on the same row and targets it.
 * Assertions read the monster's hp and the bytes of the next message the TestServer captured.
 */
package game.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import engine.Settings;
import game.client.core.Game;
import game.client.core.TestGame;
import game.client.core.TestServer;
import game.client.model.Monster;
import game.client.model.Player;
import game.client.model.Skill;
import game.client.model.Texts;
import javax.microedition.lcdui.Canvas;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Keys 1, 3, 5, 7, 9 and the HUD buttons use the quick slots. */
public class QuickSlotTest {
  private TestGame game;
  private GameScreen screen;
  private TestServer server;
  private Player player;

  @Before
  public void start() throws Exception {
    game = TestGame.start();
    screen = Game.gameScreen;
    TestGame.onlyThePlayer();
    server = new TestServer();
    player = GameScreen.player;
    player.x = 60;
    player.y = 100;
    player.moveTo(60, 100);
    // offlineMode is static; with it off, attacks send messages, while the offline test below
    // shows nothing is sent.
    Player.offlineMode = false;
    Player.skillLevels[1] = 1;
    TestGame.readySlots();
  }

  @After
  public void stop() throws Exception {
    server.close();
  }

  private Monster target(int id, int x) {
    Monster m = TargetTest.monster(screen, id, x, 100);
    screen.target = m;
    return m;
  }

  @Test
  public void key1AttacksTheTargetAndSendsMessage9() throws Exception {
    Monster m = target(7, 100);
    game.press(Canvas.KEY_NUM1);
    game.frames(1);
    assertTrue("the monster was hit", m.hp < 100);
    // Byte 1 is the number of targets hit, byte 2 the slot, and bytes 3 and 4 the target id 7 as a
    // short.
    assertArrayEquals(new byte[] { 9, 1, 1, 0, 7, 1 }, server.next());
    assertFalse("the slot cools down", Player.quickSlots[1].isReady());
    // a second press within the shared delay does nothing
    game.press(Canvas.KEY_NUM1);
    game.frames(1);
    assertTrue(server.silent());
  }

  @Test
  public void aHudButtonUsesItsSlot() throws Exception {
    Monster m = target(7, 100);
    // skill0Left and skill0Top are static fields read by reflection; the tap lands 10 px inside
    // the first button.
    int skill0Left = ((Integer) TestGame.field(null, "skill0Left")).intValue();
    int skill0Top = ((Integer) TestGame.field(null, "skill0Top")).intValue();
    game.tap(skill0Left + 10, skill0Top + 10);
    game.frames(1);
    assertTrue(m.hp < 100);
    assertEquals("slot 0, the first HUD button", 0, server.next()[2]);
    Settings.demo = false; // online the button passes 4, which a tap takes back
    TestGame.readySlots();
    game.tap(skill0Left + 10, skill0Top + 10);
    game.frames(1);
    assertEquals(0, server.next()[2]);
    TestGame.readySlots();
    game.press(Canvas.KEY_NUM5);
    game.frames(1);
    assertEquals("the key the button took works again: slot 2 online", 2, server.next()[2]);
  }

  @Test
  public void tapsOnTheTargetCycleItsAttackSkills() throws Exception {
    target(7, 100);
    game.frames(2);
    // The tap is 20 px above the monster's position. In demo it uses slot 0; online, with the
    // slots readied again, it uses slot 1.
    game.tap(100 - BaseScreen.cameraX, 80 - BaseScreen.cameraY);
    game.frames(1);
    assertEquals("demo", 0, server.next()[2]);
    Settings.demo = false;
    TestGame.readySlots();
    game.tap(100 - BaseScreen.cameraX, 80 - BaseScreen.cameraY);
    game.frames(1);
    assertEquals("online", 1, server.next()[2]);
  }

  @Test
  public void aPlayerTargetGoesAsMessage6() throws Exception {
    Player other = new Player();
    other.id = 3;
    other.hp = other.maxHp = 100;
    other.x = 100;
    other.y = 100;
    other.moveTo(100, 100);
    screen.monsters.add(other);
    screen.target = other;
    // With pkMode 1, a player target goes out as message 6 with the same layout as message 9.
    player.pkMode = 1;
    game.press(Canvas.KEY_NUM1);
    game.frames(1);
    assertArrayEquals(new byte[] { 6, 1, 1, 0, 3, 1 }, server.next());
  }

  @Test
  public void offlineTheAttackPlaysAndSendsNothing() throws Exception {
    Monster m = target(7, 100);
    Player.offlineMode = true;
    game.press(Canvas.KEY_NUM1);
    game.frames(1);
    assertTrue(m.hp < 100);
    assertTrue(server.silent());
    assertTrue("no cooldown offline", Player.quickSlots[1].isReady());
  }

  @Test
  public void outOfRangeThePlayerWalksToTheTargetFirst() throws Exception {
    // At 240 px away, the press sets stance 8 and walks instead of hitting; after 60 frames the
    // player is within 90 px and back at stance 0.
    Monster m = target(7, 300);
    game.press(Canvas.KEY_NUM1);
    game.frames(1);
    assertEquals(8, player.stance);
    assertEquals(100, m.hp);
    game.frames(60);
    assertTrue("walked into range", 300 - player.x <= 90);
    assertEquals(0, player.stance);
  }

  @Test
  public void theSkillLevelSetsHowManyTargetsInRangeAreHit() throws Exception {
    target(7, 100);
    // Monster 8 sits 10 px right of and below the target, and monster 9 is 300 px off. At skill
    // level 2 only two are hit, so ids 7 and 8 appear at bytes 4 and 6.
    TargetTest.monster(screen, 8, 110, 110);
    TargetTest.monster(screen, 9, 400, 100);
    Player.skillLevels[1] = 2;
    game.press(Canvas.KEY_NUM1);
    game.frames(1);
    byte[] message = server.next();
    assertEquals("two targets: level 2 of maxTargets {1, 2, 3}", 2, message[1]);
    assertEquals(7, message[4]);
    assertEquals(8, message[6]);
  }

  @Test
  public void tooLittleManaShowsTheMessage() throws Exception {
    Monster m = target(7, 100);
    // With no mana the attack is refused, the monster keeps 100 hp and the message box shows the
    // not-enough-mana text.
    player.mp = 0;
    game.press(Canvas.KEY_NUM1);
    game.frames(1);
    assertEquals(100, m.hp);
    assertTrue(Game.messageBox.open);
    assertEquals(Texts.notEnoughMana, Game.messageBox.title);
  }

  @Test
  public void aPotionIsUsedUnlessTheStatIsFull() throws Exception {
    // Key 9 uses the potion only when hp is below its maximum; message 10 sends potion id 1 as a
    // short.
    game.press(Canvas.KEY_NUM9);
    game.frames(1);
    assertTrue("hp is full", server.silent());
    player.hp = 50;
    game.press(Canvas.KEY_NUM9);
    game.frames(1);
    assertArrayEquals("the bag's potion, id 1", new byte[] { 10, 0, 1 }, server.next());
  }

  @Test
  public void atTheDemosStartNoResidentIsHeldSoKeys7And9Act() throws Exception {
    game = TestGame.start(); // the residents stand by the player again
    // Slots are readied again and a few frames run before keys 7 and 9 are tried on the fresh
    // game: 7 sends message 11 with 3, and 9 the potion.
    TestGame.readySlots();
    game.frames(3);
    game.press(Canvas.KEY_NUM7);
    game.frames(1);
    assertArrayEquals(new byte[] { 11, 3 }, server.next());
    GameScreen.player.hp = 50;
    game.press(Canvas.KEY_NUM9);
    game.frames(1);
    assertArrayEquals(new byte[] { 10, 0, 1 }, server.next());
  }

  @Test
  public void aSelfCastSkillCastsWithoutATarget() throws Exception {
    // Key 7's skill needs no target: it sends message 11 with 3 and turns on autoAttack.
    game.press(Canvas.KEY_NUM7);
    game.frames(1);
    assertArrayEquals(new byte[] { 11, 3 }, server.next());
    assertTrue(screen.autoAttack);
  }

  @Test
  public void aSlotWithNoSkillDoesNothing() throws Exception {
    Monster m = target(7, 100);
    Skill kept = Player.quickSlots[1];
    // The slot is emptied only for the reflective call and restored in finally, since quickSlots
    // is static.
    Player.quickSlots[1] = null;
    try {
      TestGame.call(screen, "autoUseSkill", new Class<?>[] { int.class }, 1);
    } finally {
      Player.quickSlots[1] = kept;
    }
    assertEquals(100, m.hp);
    assertTrue(server.silent());
  }

  @Test
  public void aTargetWithMoveType5TakesAnyPressAsMessage60() throws Exception {
    Monster m = target(7, 100);
    // Move type 5 turns any slot key into message 60 with the target's id, and no damage is dealt.
    m.typeMove = 5;
    game.press(Canvas.KEY_NUM3);
    game.frames(1);
    assertArrayEquals(new byte[] { 60, 1, 0, 7 }, server.next());
    assertEquals(100, m.hp);
  }
}
