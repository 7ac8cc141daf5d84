/*
 * Checks how the game screen talks to a targeted NPC and runs quests. Tests drive key presses and
 * performAction, then read the messages the TestServer captures. Setup leaves only the player and
 * one NPC 30 px to its right (type 12, entity id 40) as the target. It also empties the three
 * quest lists and the NPC talk table, which are static and would otherwise carry over between
 * tests. The quest helper builds a quest given and received by NPC 12, with the same lines as both
 * start and finish dialogue.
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
import game.client.model.NpcCharacter;
import game.client.model.Quest;
import javax.microedition.lcdui.Canvas;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** NPCs and quests. */
public class NpcTest {
  private TestGame game;
  private GameScreen screen;
  private TestServer server;
  private NpcCharacter npc;

  @Before
  public void start() throws Exception {
    game = TestGame.start();
    screen = Game.gameScreen;
    server = new TestServer();
    screen.monsters.removeAllElements();
    screen.monsters.add(GameScreen.player);
    GameScreen.player.x = 60;
    GameScreen.player.y = 100;
    GameScreen.player.moveTo(60, 100);
    npc = new NpcCharacter();
    npc.id = 40;
    npc.npcId = 12;
    npc.x = 90;
    npc.y = 100;
    npc.moveTo(90, 100);
    npc.talk = "Hello, traveller.";
    npc.cmdName = "Elder";
    npc.questState = 0;
    screen.monsters.add(npc);
    screen.target = npc;
    GameScreen.availableQuests.removeAllElements();
    GameScreen.activeQuests.removeAllElements();
    GameScreen.completableQuests.removeAllElements();
    GameScreen.npcTable.table.clear();
  }

  @After
  public void stop() throws Exception {
    server.close();
  }

  private Quest quest(int id, String... lines) {
    Quest q = new Quest();
    q.id = (short) id;
    q.title = "Wolves";
    // Progress 2 is what the quest message carries as its last byte below.
    q.progress = 2;
    q.giverNpcId = 12;
    q.receiverNpcId = 12;
    q.npcMessage = "Come back with ten pelts.";
    for (int i = 0; i < lines.length; i++) {
      q.startDialogs.add(lines[i]);
      q.finishDialogs.add(lines[i]);
    }
    return q;
  }

  @Test
  public void key5OnAnNpcOpensTheTalkQuestMenuAndAQuestRunsToItsAction() throws Exception {
    // A talk entry for NPC 12 makes key 5 open a two-entry menu instead of running the quest at
    // once.
    GameScreen.npcTable.put("12", "talk");
    GameScreen.availableQuests.add(quest(33, "The wolves are back.", "Will you help?"));
    game.press(Canvas.KEY_NUM5);
    game.frames(1);
    assertTrue(Game.menu.open);
    assertEquals(2, Game.menu.items.size());
    // choose Quest: the only quest opens its dialogue at once
    game.press(Canvas.KEY_NUM8);
    game.frames(1);
    game.press(Canvas.KEY_NUM5);
    game.frames(1);
    assertFalse(Game.menu.open);
    assertEquals("The wolves are back.", Game.messageBox.title);
    // Each further press of 5 moves to the next dialogue line. After the last one, message 30 goes
    // out with action 0, quest id 33 and progress 2 as shorts, and the box closes.
    game.press(Canvas.KEY_NUM5);
    game.frames(1);
    assertEquals("Will you help?", Game.messageBox.title);
    game.press(Canvas.KEY_NUM5);
    game.frames(1);
    assertArrayEquals(new byte[] { 30, 0, 0, 33, 0, 2 }, server.next());
    assertFalse(Game.messageBox.open);
  }

  @Test
  public void anNpcWithoutATalkEntryRunsTheQuestCommandAtOnce() throws Exception {
    GameScreen.availableQuests.add(quest(33, "Only line."));
    // Action 2 runs the quest command directly when no talk entry exists.
    screen.performAction(2, null);
    assertFalse(Game.menu.open);
    assertEquals("Only line.", Game.messageBox.title);
  }

  @Test
  public void questStatesPickTheirListAndOtherStatesAskTheServer() throws Exception {
    // The quest state picks the list. State 2 reads activeQuests and shows npcMessage in the NPC's
    // bubble. State 1 reads completableQuests and plays the finish dialogue. State 3 matches
    // neither, so message 14 asks the server about NPC 12.
    npc.questState = 2;
    GameScreen.activeQuests.add(quest(34));
    screen.performAction(2, null);
    assertEquals("state 2 shows the NPC's message over it", "Come back with ten pelts.", npc.bubble.text);
    npc.questState = 1;
    GameScreen.completableQuests.add(quest(35, "Well done."));
    screen.performAction(2, null);
    assertEquals("Well done.", Game.messageBox.title);
    game.press(Canvas.KEY_NUM5);
    game.frames(1);
    assertArrayEquals("handing in sends action 1", new byte[] { 30, 1, 0, 35, 0, 2 }, server.next());
    npc.questState = 3;
    screen.performAction(2, null);
    assertArrayEquals(new byte[] { 14, 0, 12 }, server.next());
  }

  @Test
  public void anEmptyTalkAsksTheServerForTheTalk() throws Exception {
    // An empty talk string also sends message 14 for NPC 12, and no menu opens.
    npc.talk = "";
    screen.performAction(2, null);
    assertArrayEquals(new byte[] { 14, 0, 12 }, server.next());
    assertFalse(Game.menu.open);
  }

  @Test
  public void aTapOnTheTargetedNpcInReachAsksForItsTalkOnce() throws Exception {
    npc.talk = "";
    game.frames(2);
    // The tap is 20 px above the NPC's position, on its body, with the player 30 px away;
    // server.silent afterwards shows only one request went out.
    game.tap(90 - BaseScreen.cameraX, 80 - BaseScreen.cameraY);
    game.frames(1);
    assertArrayEquals(new byte[] { 14, 0, 12 }, server.next());
    assertTrue(server.silent());
  }

  @Test
  public void severalQuestsAreListedAndAction14SendsTheQuestAction() throws Exception {
    GameScreen.availableQuests.add(quest(33, "a"));
    GameScreen.availableQuests.add(quest(36, "b"));
    // With two quests, action 11 lists both, and the second entry's command carries action 12.
    MenuEntry entry = new MenuEntry();
    entry.questState = 0;
    screen.performAction(11, entry);
    assertEquals(2, Game.menu.items.size());
    assertEquals(12, ((Command) Game.menu.items.get(1)).action);
    // Action 14 sends the entry's own questIndex and progress, here quest 36 at progress 1, not
    // the quest's stored progress 2.
    entry.questIndex = 36;
    entry.progress = 1;
    screen.performAction(14, entry);
    assertArrayEquals(new byte[] { 30, 0, 0, 36, 0, 1 }, server.next());
  }

  @Test
  public void setNpcRequestMarksTheFirstNpcOfTheType() {
    npc.npcId = 5;
    screen.set_npc_request((short) 9);
    assertEquals(90, screen.currentNpc.x);
    assertEquals(100, screen.currentNpc.y);
  }

  @Test
  public void getRelationReadsItsThreeTablesInOrder() {
    // getRelation checks moveRoute, then npcLevels, then npcTypes, and returns 2, 1 or 0 for the
    // first table that maps the id to "1". Id 10 has "0" and "x", so it gets -1.
    GameScreen.moveRoute.put("7", "1");
    assertEquals(2, GameScreen.getRelation(7));
    GameScreen.npcLevels.put("8", "1");
    assertEquals(1, GameScreen.getRelation(8));
    GameScreen.npcTypes.put("9", "1");
    assertEquals(0, GameScreen.getRelation(9));
    GameScreen.npcLevels.put("10", "0");
    GameScreen.npcTypes.put("10", "x");
    assertEquals("values other than 1 count for nothing", -1, GameScreen.getRelation(10));
  }
}
