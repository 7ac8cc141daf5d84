/*
 * Exercises the menu opened on another player and the confirm dialogs shown when there is no
 * target or the player is dead. showNpcMenu is reached by reflection. Setup targets a player with
 * id 21 and a three-letter name. choose opens the menu, moves down with key 8 and picks with key
 * 5, so each test can check the message the TestServer captured for that entry.
 */
package game.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.client.core.Game;
import game.client.core.TestGame;
import game.client.core.TestServer;
import game.client.model.Command;
import game.client.model.Player;
import javax.microedition.lcdui.Canvas;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The player menu and its actions, the dismount and stall prompts. */
public class PlayerMenuTest {
  /**
   * The empty parameter list passed to reflective calls of methods that take no arguments.
   */
  private static final Class<?>[] NONE = {};
  private TestGame game;
  private GameScreen screen;
  private TestServer server;
  private Player other;

  @Before
  public void start() throws Exception {
    game = TestGame.start();
    screen = Game.gameScreen;
    server = new TestServer();
    screen.monsters.removeAllElements();
    other = new Player();
    other.id = 21;
    other.name = "Mai";
    other.hp = other.maxHp = 100;
    screen.target = other;
  }

  @After
  public void stop() throws Exception {
    server.close();
  }

  /** Opens the player menu and runs its entry at the given row. */
  private void choose(int row) throws Exception {
    TestGame.call(screen, "showNpcMenu", NONE);
    // Each press of 8 moves the selection one row down and is followed by a frame so it is handled
    // before the next.
    for (int i = 0; i < row; i++) {
      game.press(Canvas.KEY_NUM8);
      game.frames(1);
    }
    game.press(Canvas.KEY_NUM5);
    game.frames(1);
    assertFalse("the menu closes", Game.menu.open);
  }

  @Test
  public void theMenuListsTheActionsAndEachSendsItsMessage() throws Exception {
    TestGame.call(screen, "showNpcMenu", NONE);
    assertEquals(6, Game.menu.items.size());
    // Six entries in order, each with its action: info, profile, private chat, friend, party and
    // invite.
    int[] actions = { 19, 16, 15, 22, 23, 101 };
    for (int i = 0; i < actions.length; i++) {
      assertEquals(actions[i], ((Command) Game.menu.items.get(i)).action);
    }
    assertEquals("in the game's language", "Chat riêng", ((Command) Game.menu.items.get(2)).label);
    // The menu is closed before choose opens it again.
    Game.closeMenu();
    choose(0);
    assertArrayEquals("info", new byte[] { 41, 0, 21 }, server.next());
    choose(1);
    // Entries that name the target send its name as a two-byte length and then its characters; the
    // others send id 21 as a short.
    assertArrayEquals("profile", new byte[] { 40, 0, 0, 3, 'M', 'a', 'i' }, server.next());
    choose(3);
    assertArrayEquals("friend", new byte[] { 42, 1, 0, 21, -1, -1, 0, 0 }, server.next());
    choose(4);
    assertArrayEquals("party", new byte[] { 43, 0, 0, 21 }, server.next());
    choose(5);
    assertArrayEquals("invite", new byte[] { 44, -1, 0, 3, 'M', 'a', 'i', -1, -1 }, server.next());
  }

  @Test
  public void privateChatOpensTheChatBoxForTheName() throws Exception {
    choose(2);
    assertTrue(screen.chatBoxOpen);
    assertTrue(screen.chatBox.focus);
    // Private chat focuses the chat box and gives the soft keys actions 21 and 20.
    assertEquals("action 3's soft keys", 21, screen.leftCommand.action);
    assertEquals(20, screen.rightCommand.action);
    game.press('h');
    game.press('i');
    // The left soft key sends message 22 with the recipient's name and the typed text. Two right
    // soft keys then leave private chat, so the next send is message 20 with no recipient.
    screen.softKey(true);
    assertArrayEquals("addressed to Mai", new byte[] { 22, 0, 3, 'M', 'a', 'i', 0, 2, 'h', 'i' }, server.next());
    screen.softKey(false);
    screen.softKey(false);
    game.press('h');
    screen.softKey(true);
    assertArrayEquals("the next chat is public", new byte[] { 20, 0, 1, 'h' }, server.next());
  }

  @Test
  public void clanInviteOnlyForATargetWithoutAClan() throws Exception {
    // When both players have clans, the menu keeps its six entries. Once the target has none (-1),
    // a seventh row appears, and it sends message 66 for id 21.
    GameScreen.player.clanId = 4;
    other.clanId = 9;
    TestGame.call(screen, "showNpcMenu", NONE);
    assertEquals(6, Game.menu.items.size());
    Game.closeMenu();
    other.clanId = -1;
    choose(6);
    assertArrayEquals(new byte[] { 66, 1, 0, 21 }, server.next());
  }

  @Test
  public void withNoTargetTheDismountPromptShowsOnlyWhenMounted() throws Exception {
    // With no target no menu is built, and the dismount prompt shows only once horseId is set; its
    // first entry carries action 21.
    screen.target = null;
    TestGame.call(screen, "showNpcMenu", NONE);
    assertFalse(Game.confirmDialog.open);
    GameScreen.player.horseId = 3;
    TestGame.call(screen, "showNpcMenu", NONE);
    assertTrue(Game.confirmDialog.open);
    assertEquals(21, ((Command) Game.confirmDialog.items.get(0)).action);
  }

  @Test
  public void theStallPromptYesSendsMessage24() throws Exception {
    // At 0 hp a press of 6 brings up the stall prompt instead of a step; 5 answers yes and sends
    // message 24.
    GameScreen.player.hp = 0;
    game.press(Canvas.KEY_NUM6);
    game.frames(2);
    assertTrue("a dead player gets the stall prompt", Game.confirmDialog.open);
    game.press(Canvas.KEY_NUM5);
    game.frames(1);
    assertArrayEquals(new byte[] { 24, 0, 0, 127, 0, 0, 0, 0, 1 }, server.next());
    assertFalse(Game.confirmDialog.open);
  }
}
