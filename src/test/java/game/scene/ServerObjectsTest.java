/*
 * Checks how the game screen builds, finds and removes the characters and objects the server
 * sends. createCharacter picks a class by kind and id and, for some kinds, sends a request that
 * the TestServer captures. The find methods look up objects and monsters by id, while markDone,
 * removeObject and getItemDrop change or hand out entries. The last test resets the player and its
 * worn items through reflection.
 */
package game.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.client.core.Game;
import game.client.core.TestGame;
import game.client.core.TestServer;
import game.client.model.Character;
import game.client.model.Entity;
import game.client.model.Monster;
import game.client.model.Monster91;
import game.client.model.MonsterTemplate;
import game.client.model.Summon;
import game.client.model.TemplatedMonster;
import game.client.model.TimedEntity;
import javax.microedition.lcdui.Image;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Objects from the server. */
public class ServerObjectsTest {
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
    server.close();
  }

  @Test
  public void createCharacterBuildsEachTypeAndAsksTheServer() throws Exception {
    // Kind 0 with id 300 makes a plain Entity at the given position with PK type 2 and sends
    // message 5. Its last byte, 44, is the low byte of 300, just as 45 below is that of 301.
    Character entity = GameScreen.createCharacter((byte) 0, (short) 5, (short) 300, (short) 40, (short) 50, (byte) 2);
    assertTrue(entity instanceof Entity);
    assertEquals(300, entity.id);
    assertEquals(40, entity.x);
    assertEquals(2, entity.getTypePK());
    assertArrayEquals("asks for its look", new byte[] { 5, 1, 44 }, server.next());
    // With a template registered for id 91, a Monster91 is built and named from the template, and
    // message 15 follows.
    MonsterTemplate.registry.put("91", new MonsterTemplate((short) 91, "Chief", 0, 9));
    Character registered = GameScreen.createCharacter((byte) 1, (short) 91, (short) 301, (short) 1, (short) 1, (byte) 0);
    assertTrue(registered instanceof Monster91);
    assertEquals("Chief", registered.name);
    assertArrayEquals(new byte[] { 15, 1, 45 }, server.next());
    // Type 12 yields a TemplatedMonster, while type 500 falls back to a plain Monster; the
    // server.next calls discard the requests these send.
    assertTrue(GameScreen.createCharacter((byte) 1, (short) 12, (short) 1, (short) 1, (short) 1, (byte) 0)
        instanceof TemplatedMonster);
    server.next();
    Character unregistered = GameScreen.createCharacter((byte) 1, (short) 500, (short) 1, (short) 1, (short) 1, (byte) 0);
    assertEquals(Monster.class, unregistered.getClass());
    server.next();
    long now = System.currentTimeMillis();
    // Kind 3 builds a TimedEntity whose timelive is at least ten seconds after creation; kind 2
    // builds nothing and returns null.
    Character timed = GameScreen.createCharacter((byte) 3, (short) 7, (short) 302, (short) 1, (short) 1, (byte) 0);
    assertTrue(timed instanceof TimedEntity);
    assertEquals(3, timed.kind);
    assertTrue("a drop lies a while", timed.timelive >= now + 10000);
    assertNull(GameScreen.createCharacter((byte) 2, (short) 1, (short) 1, (short) 1, (short) 1, (byte) 0));
  }

  @Test
  public void findMarkMoveAndDropObjects() {
    // The started map already holds a character with id 4 named "Mons 4".
    assertEquals("the map's characters", "Mons 4", screen.findTarget((short) 4).name);
    Entity first = new Entity();
    first.id = 4;
    Entity last = new Entity();
    last.id = 4;
    last.x = 100;
    last.y = 200;
    Monster drop = new Monster(1);
    drop.kind = 12;
    drop.id = 4;
    Monster mob = new Monster(1);
    mob.id = 4;
    // Four objects share id 4. findActive returns the last in the list, and findTarget returns the
    // plain Monster rather than the Entity or the kind-12 drop.
    screen.objects.add(first);
    screen.objects.add(mob);
    screen.objects.add(drop);
    screen.objects.add(last);
    assertSame("the last match", last, screen.findActive((short) 4));
    assertSame(mob, screen.findTarget((short) 4));
    // markDone removes only the kind-12 entry with that id.
    GameScreen.markDone((short) 4);
    assertTrue(drop.removed);
    assertFalse(mob.removed);
    screen.target = mob;
    // When the receiver id 4 is found, the leaving object stops being the target and heads for y
    // 170. With receiver 99, which no object has, it is removed at once.
    screen.removeObject((short) 4, (short) 4, (short) 1);
    assertNull("a leaving object is no longer the target", screen.target);
    assertEquals("it moves to its receiver", 170, mob.targetY);
    screen.removeObject((short) 99, (short) 4, (short) 1);
    assertTrue("with no receiver it is removed", mob.removed);
    // A fresh 20 by 30 image still reads -1, opaque white, where the removed monster would have
    // drawn.
    Image image = Image.createImage(20, 30);
    mob.x = 10;
    mob.y = 28;
    mob.draw(new engine.Graphics(image.getGraphics(), 20, 30));
    int[] pixel = new int[1];
    image.getRGB(pixel, 0, 1, 10, 15, 1, 1);
    assertEquals("a removed character is not drawn", -1, pixel[0]);
  }

  @Test
  public void lookupsByIdAndDropsHandedOutOnce() throws Exception {
    Summon summon = new Summon();
    summon.id = 8;
    screen.monsters.add(summon);
    // findMobById matches the summon when given 12 but not 1.
    assertSame(summon, GameScreen.findSummonById((short) 8));
    assertSame(summon, screen.findMobById((short) 8, 12));
    assertNull(screen.findMobById((short) 8, 1));
    summon.removed = true;
    Summon again = new Summon();
    again.id = 8;
    screen.monsters.add(again);
    ((TestGame) Game.instance).frames(1);
    assertSame("the removed one left the map: its id finds the new one", again, GameScreen.findSummonById((short) 8));
    TimedEntity a = new TimedEntity();
    a.kind = 3;
    a.id = 31;
    TimedEntity b = new TimedEntity();
    b.kind = 4;
    b.id = 32;
    screen.monsters.add(a);
    screen.monsters.add(b);
    // blockedIds holds 8 and 31, so isBlocked(31) is true and getItemDrop skips that drop and
    // returns b. A second call returns null because each drop is handed out once.
    screen.blockedIds = new short[] { 8, 31 };
    Class<?>[] shortType = { short.class };
    assertEquals(Boolean.TRUE, TestGame.call(screen, "isBlocked", shortType, (short) 31));
    assertSame("a blocked id is skipped", b, screen.getItemDrop());
    assertNull("each id once", screen.getItemDrop());
  }

  @Test
  public void resetPlayerAndClearWearing() throws Exception {
    GameScreen.player.name = "x";
    GameScreen.player.id = 3;
    // resetPlayer is static and called with a null receiver; it restores the default name and sets
    // the id to 0.
    TestGame.call(null, "resetPlayer", new Class<?>[0]);
    assertEquals("anhhung", GameScreen.player.name);
    assertEquals(0, GameScreen.player.id);
    // clearWearing sets the first three worn slots to 0 and the last three to -1.
    TestGame.call(screen, "clearWearing", new Class<?>[0]);
    assertArrayEquals(new short[] { 0, 0, 0, -1, -1, -1 }, GameScreen.player.wearing);
  }
}
