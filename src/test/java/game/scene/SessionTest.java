/*
 * Drives GameScreen's session transitions and checks both the client state left behind and the
 * exact bytes each outgoing message puts on a TestServer. Each test starts a TestGame, caches
 * Game.gameScreen and opens a fresh TestServer, which server.next() reads one message at a time
 * and which is closed after the test. Much of the state touched is static (Accounts, Entities,
 * GameScreen flags), so tests put back the values that would otherwise carry into later tests.
 */
package game.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import engine.Settings;
import game.app.core.Entities;
import game.client.core.Game;
import game.client.core.TestGame;
import game.client.core.TestServer;
import game.client.model.Command;
import game.client.model.Player;
import game.client.screen.SelectScreen;
import game.core.model.ActionQueue;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The session flow. */
public class SessionTest {
  private GameScreen screen;
  private TestServer server;

  @Before
  public void start() throws Exception {
    TestGame.start();
    screen = Game.gameScreen;
    server = new TestServer();
  }

  @After
  public void stop() throws Exception {
    // Closing here lets the next test's @Before open its own server, so next() and silent() only
    // see that test's messages.
    server.close();
  }

  @Test
  public void returnToLoginClearsTheListsAndSendsTheLogin() throws Exception {
    // Every list and counter the return path should reset is filled first, so each assertion below
    // shows a real clear rather than an empty start.
    Entities.primary.add("seen");
    screen.chatLines.add("line");
    GameScreen.statTotal = 9;
    Accounts.usernames[0] = "anhhung";
    Accounts.passwords[0] = "matkhau";
    GameScreen.returnToLogin();
    assertEquals(0, screen.monsters.size());
    assertEquals(0, screen.chatLines.size());
    assertEquals(0, Entities.primary.size());
    assertEquals(39, screen.stateCode);
    assertSame(LoadingScreen.getInstance(), Game.currentScreen);
    assertEquals(0, GameScreen.statTotal);
    // The expected login message is rebuilt with DataOutputStream: byte 1, then username, password
    // and GameScreen.version, each written by writeUTF as a two-byte length and its bytes, so
    // "anhhung" becomes 0, 7 and seven bytes.
    ByteArrayOutputStream expected = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(expected);
    out.writeByte(1);
    out.writeUTF("anhhung");
    out.writeUTF("matkhau");
    out.writeUTF(GameScreen.version);
    assertArrayEquals(expected.toByteArray(), server.next());
    // with no stored password the login screen asks for it and nothing is sent
    Accounts.passwords[0] = "";
    GameScreen.returnToLogin();
    assertEquals(1, Game.loginScreen.step);
    assertTrue(Game.loginScreen.passwordInput.focus);
    assertSame(Game.loginScreen.passwordInput, Game.loginScreen.inputHandler);
    assertTrue(server.silent());
    // Clears the static username slot so the stored account does not reach other tests.
    Accounts.usernames[0] = "";
  }

  @Test
  public void resetSessionRebuildsTheSessionButtonAndResetStateClearsTheRequests() throws Exception {
    Entities.secondary.add("x");
    screen.resetSession();
    // sessionButton is private, so TestGame.field reads it by reflection; targetId below is read
    // the same way and unboxed from Integer.
    Command button = (Command) TestGame.field(screen, "sessionButton");
    assertEquals(106, button.action);
    assertEquals(0, Entities.secondary.size());
    Game.menuFlags[2] = true;
    screen.resetState();
    assertFalse(Game.menuFlags[2]);
    assertEquals(-1, ((Integer) TestGame.field(screen, "targetId")).intValue());
    // resetState also sends a single-byte message, 46, with nothing after it.
    assertArrayEquals(new byte[] { 46 }, server.next());
  }

  @Test
  public void action0LeavesTheRegion() {
    ActionQueue.pending.add("request");
    screen.performAction(0, null);
    assertSame(LoadingScreen.getInstance(), Game.currentScreen);
    assertEquals(0, screen.monsters.size());
    assertEquals(0, GameScreen.otherPlayers.size());
    assertEquals(0, ActionQueue.pending.size());
    assertNull(GameScreen.boss);
    assertFalse(Settings.demo);
    assertFalse(Player.offlineMode);
  }

  @Test
  public void actions72And73ResetTheBattleAndShowTheSelectScreen() {
    GameScreen.flagMultiTarget = true;
    screen.performAction(72, null);
    assertSame(SelectScreen.getInstance(), Game.currentScreen);
    assertNull(GameScreen.boss);
    assertFalse(GameScreen.flagMultiTarget);
    assertEquals(0, screen.monsters.size());
    // The game is restarted before action 73, and from here Game.gameScreen is read afresh instead
    // of the screen field cached in @Before.
    TestGame.start();
    Game.gameScreen.pendingCommand = new game.client.model.Command("x", Game.gameScreen, 1);
    Game.gameScreen.performAction(73, null);
    assertNull(Game.gameScreen.pendingCommand);
    assertSame(SelectScreen.getInstance(), Game.currentScreen);
  }

  @Test
  public void sendQuitWritesItsMessage() throws Exception {
    GameScreen.sendQuit();
    // Expected bytes are signed Java bytes, so -125 is 0x83 and each -1 is 0xFF.
    assertArrayEquals(new byte[] { -125, 1, -1, -1, 1, 1 }, server.next());
  }

  @Test
  public void beginTurnStartsTheThirtySecondTimerUnlessDisabled() {
    // now is taken before beginTurn, so a 30000 ms timer must put the deadline in [now + 30000,
    // now + 31000), the upper bound allowing one second for the call.
    long now = System.currentTimeMillis();
    GameScreen.timerDisabled = false;
    screen.beginTurn();
    assertTrue(GameScreen.timerRunning);
    assertTrue(GameScreen.timerDeadline >= now + 30000L && GameScreen.timerDeadline < now + 31000L);
    assertEquals(73, screen.leaveCommand.action);
    GameScreen.timerDisabled = true;
    screen.beginTurn();
    assertFalse(GameScreen.timerRunning);
    GameScreen.timerDisabled = false;
  }
}
