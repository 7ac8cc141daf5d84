/*
 * Checks the chat path of GameScreen against a TestServer: typed keys reach the chat box, a send
 * writes a framed message that the server reads back, and the local command word opens two numeric
 * prompts that start a FrameTask instead of sending anything. Each test starts a game and a fresh
 * server, and the server is closed after the test.
 */
package game.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.client.core.Game;
import game.client.core.TestGame;
import game.client.core.TestServer;
import game.client.model.FrameTask;
import javax.microedition.lcdui.Image;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import widget.TextInput;

/** Chat, the local command and its prompts, speech bubbles. */
public class ChatTest {
  private TestGame game;
  private GameScreen screen;
  private TestServer server;

  @Before
  public void start() throws Exception {
    game = TestGame.start();
    screen = Game.gameScreen;
    server = new TestServer();
  }

  @After
  public void stop() throws Exception {
    server.close();
  }

  /**
   * Each character is pressed as its own key code, then one frame lets the screen take in the
   * input.
   */
  private void type(String text) {
    for (int i = 0; i < text.length(); i++) {
      game.press(text.charAt(i));
    }
    game.frames(1);
  }

  @Test
  public void typedTextGoesToTheServerWithABubbleOverThePlayer() throws Exception {
    screen.softKey(false);
    assertTrue(screen.chatBoxOpen);
    type("hi all");
    screen.softKey(true);
    // next() returns command 20 and its payload, which opens with a two-byte text length, 0 and 6,
    // before the six characters.
    assertArrayEquals(new byte[] { 20, 0, 6, 'h', 'i', ' ', 'a', 'l', 'l' }, server.next());
    assertEquals("hi all", GameScreen.player.bubble.text);
    assertEquals("anhhung: hi all", ChatLog.getInstance().lines.lastElement());
    assertEquals("", screen.chatBox.getText());
    game.frames(60);
    assertNull("the bubble is gone after its time", GameScreen.player.bubble);
    screen.softKey(false);
    assertFalse(screen.chatBoxOpen);
    assertEquals("the back command is in place", 3, screen.rightCommand.action);
  }

  @Test
  public void anEmptyFieldSendsNothing() throws Exception {
    // Action 3 opens the chat box and action 21 sends it, here with nothing typed.
    screen.performAction(3, null);
    screen.performAction(21, null);
    assertTrue(server.silent());
  }

  @Test
  public void theWorldFieldSendsWorldChat() throws Exception {
    screen.chatFieldOpen = true;
    screen.chatField.setText("all");
    screen.processInput();
    assertArrayEquals(new byte[] { 21, 0, 3, 'a', 'l', 'l' }, server.next());
    assertFalse(screen.chatFieldOpen);
  }

  @Test
  public void theLocalCommandOpensTwoNumberPromptsThatStartAFrameTask() throws Exception {
    screen.performAction(3, null);
    type("lathinh");
    screen.performAction(21, null);
    assertTrue(Game.inputDialog.open);
    int before = GameScreen.frameCounter;
    type("4x");
    assertEquals("the prompt takes digits", "4", Game.inputDialog.textField.getText());
    Image image = Image.createImage(Game.screenWidth, Game.screenHeight);
    Game.inputDialog.render(new engine.Graphics(image.getGraphics(), Game.screenWidth, Game.screenHeight));
    TextInput field = Game.inputDialog.textField;
    int[] px = new int[1];
    // At the default 20 px height the send button would cover x+width-40 to x+width-22, so a white
    // pixel at x+width-38 shows that the prompt's field draws no buttons.
    image.getRGB(px, 0, 1, field.x + field.width - 38, field.y + 1, 1, 1);
    assertEquals("the prompt's field draws no buttons", 0xffffff, px[0] & 0xffffff);
    game.press(-5);
    game.frames(1);
    assertEquals(4, FrameTask.frameCount);
    assertTrue("the speed prompt", Game.inputDialog.open);
    type("1");
    game.press(-5);
    game.frames(1);
    assertEquals(1, FrameTask.frameDelay);
    // The counter advances while the test runs no frames, so the task drives it; the loop polls
    // for about a second, and the count must stop at exactly 4 more.
    for (int i = 0; i < 100 && GameScreen.frameCounter < before + 4; i++) {
      Thread.sleep(10);
    }
    assertEquals(before + 4, GameScreen.frameCounter);
    assertTrue("the command is not sent", server.silent());
  }

  @Test
  public void anEmptyOrNonNumberPromptCancels() throws Exception {
    // frameCount is static and an earlier test may have left 4 in it, so it is zeroed to show that
    // a cancelled prompt sets nothing.
    FrameTask.frameCount = 0;
    screen.performAction(3, null);
    type("lathinh");
    screen.performAction(21, null);
    game.press(-5);
    game.frames(1);
    assertFalse(Game.inputDialog.open);
    screen.performAction(3, null);
    type("lathinh");
    screen.performAction(21, null);
    // setText puts a letter in directly, past the digit filter that typing would apply.
    Game.inputDialog.textField.setText("x1");
    screen.performAction(2704, null);
    assertEquals(0, FrameTask.frameCount);
    assertFalse(Game.inputDialog.open);
  }

  @Test
  public void showSpeechPutsABubbleOverTheSpeaker() {
    GameScreen.showSpeech(GameScreen.player, "Hello", 5);
    assertNotNull(GameScreen.player.bubble);
    assertEquals(GameScreen.player.y - GameScreen.player.getHeight(), GameScreen.player.bubble.y);
    GameScreen.showSpeech(GameScreen.player, "", 5);
    assertEquals("empty text keeps the bubble", "Hello", GameScreen.player.bubble.text);
  }
}
