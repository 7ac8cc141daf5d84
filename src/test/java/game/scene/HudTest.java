/*
 * Checks GameScreen's HUD by rendering frames into a MIDP image and reading single pixels at known
 * places: status bars, minimap marks, target panel, buttons, markers and the info panel. Each test
 * starts a game with only the player on the map and every quick slot ready, so no demo figure or
 * cooldown shade covers a checked pixel.
 */
package game.scene;

import static org.junit.Assert.assertEquals;

import engine.Settings;
import game.client.core.Game;
import game.client.core.TestGame;
import game.client.model.Marker;
import game.client.model.NpcCharacter;
import game.client.model.Player;
import game.client.screen.panel.PanelItem;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

/** The HUD, read back from the pixels of a frame. */
public class HudTest {
  private GameScreen screen;
  private Image image;
  private int[] pixels;

  @Before
  public void start() throws Exception {
    TestGame.start();
    screen = Game.gameScreen;
    TestGame.onlyThePlayer();
    image = Image.createImage(Game.screenWidth, Game.screenHeight);
    TestGame.readySlots(); // no shade left from an earlier test
  }

  private int at(int x, int y) {
    // The alpha byte is masked off, so the pixel compares with 24-bit colour constants.
    return pixels[y * Game.screenWidth + x] & 0xffffff;
  }

  @Test
  public void aFrameDrawsTheHudParts() throws Exception {
    Player p = GameScreen.player;
    p.hp = 50;
    p.x = 60;
    p.y = 160;
    Player other = new Player();
    other.hp = other.maxHp = 100;
    other.x = 90;
    other.y = 320;
    screen.monsters.add(other);
    screen.target = other;
    BaseScreen.cameraX = 0;
    BaseScreen.cameraY = 200;
    // The single entry is null; an empty array is put back after the frame so later frames draw no
    // arrows.
    GameScreen.exitArrows = new ExitArrow[1]; // an empty entry is skipped on the minimap too
    pixels = TestGame.render(image);
    GameScreen.exitArrows = new ExitArrow[0];
    assertEquals("hp bar, half full", 0xdc2828, at(49, 7));
    assertEquals("past half the hp bar", false, at(48 + 40, 7) == 0xdc2828);
    assertEquals("mp bar", 0x285ae6, at(49, 18));
    Marker origin = (Marker) TestGame.field(screen, "mapOrigin");
    int mmw = ((Integer) TestGame.field(null, "minimapWidth")).intValue();
    // Worked example: the player at 60, 160 falls in minimap cell 3, 10 at 16 px per cell, and the
    // pixel checked is origin plus 5, 10.
    assertEquals("minimap player mark in the top rows", 0x0000ff, at(origin.x + p.x / 16 + 2, origin.y + p.y / 16));
    assertEquals("level icon", 0x6e6e6e, at(37, 27));
    assertEquals("gold counter over the bottom bar", 0xffc828, at(3, Game.screenHeight - 8));
    // The minimap width is read by reflection, so positions measured from the right edge follow
    // the minimap's actual size.
    assertEquals("target panel hp bar", 0xdc2828, at(Game.screenWidth - 64 - mmw + 55, 16));
    int[] columns = (int[]) TestGame.field(null, "buttonColumnsX");
    // with a pointer the buttons stand where they are tapped: 2-5 centred on columns 1-4
    assertEquals("skill button", 0x2050c0, at(columns[1] - 10, Game.screenHeight - 30));
    assertEquals("potion button", 0xc02020, at(columns[4] - 10, Game.screenHeight - 30));
    assertEquals("health bar of the party (the residents)", 0xf62748, at(4, 60));
    // The marker is searched for within 8 px above and below the target's head, at its screen x of
    // 90 - 0 = 90.
    int markerY = other.y - other.getHeight() - BaseScreen.cameraY;
    boolean marker = false;
    for (int dy = -8; dy <= 8; dy++) {
      marker |= at(other.x - BaseScreen.cameraX, markerY + dy) == 0xffdc28;
    }
    assertEquals("marker over the target", true, marker);
    assertEquals("warning line background", 0x281e14, at(Game.screenWidth - mmw - 1, 14));
    NpcCharacter npc = new NpcCharacter();
    npc.npcId = 5;
    npc.x = 320;
    npc.y = 256;
    screen.monsters.add(npc);
    // The request uses the same id 5 as the NPC, and autoMode is switched on only for this frame
    // so the auto attack icon is drawn.
    screen.set_npc_request((short) 5);
    screen.target = null;
    TestGame.setField(null, "autoMode", Boolean.TRUE);
    pixels = TestGame.render(Image.createImage(Game.screenWidth, Game.screenHeight));
    TestGame.setField(null, "autoMode", Boolean.FALSE);
    // The NPC at 320, 256 falls in minimap cell 20, 16, and the pixel checked lies one step right
    // and down, at 21, 17 from the origin.
    assertEquals("npc marker on the minimap", 0xfc1605, at(origin.x + 21, origin.y + 17));
    assertEquals("auto attack icon", 0x3cc83c, at(Game.screenWidth - 18 - 5 - mmw + 1, 6));
    TestGame.setField(screen, "hoverInfo", new PanelItem());
    pixels = TestGame.render(Image.createImage(Game.screenWidth, Game.screenHeight));
    assertEquals("info panel over the status bars", 0x322314, at(49, 7));
  }

  @Test
  public void theFrameIsDrawnWholeInStrictModeAndOnlineWithNoFocus() throws Exception {
    TestGame.setField(screen, "hoverInfo", new PanelItem());
    Settings.strictMode = true; // the panel's item has a title
    try {
      pixels = TestGame.render(image);
    } finally {
      Settings.strictMode = false;
    }
    assertEquals("gold counter, drawn after the info panel", 0xffc828, at(3, Game.screenHeight - 8));
    TestGame.setField(screen, "hoverInfo", null);
    Object focus = Game.focus;
    Game.online = true;
    engine.Graphics.zoom = 2;
    Game.focus = null;
    // Online mode, zoom 2 and the missing focus are all put back in finally, so a failing frame
    // leaves none of them set for later tests.
    try {
      pixels = TestGame.render(Image.createImage(Game.screenWidth, Game.screenHeight));
    } finally {
      Game.online = false;
      engine.Graphics.zoom = 1;
      Game.focus = focus;
    }
    assertEquals("hp bar", 0xdc2828, at(49, 7));
    // action 17 with no hover info shows no quest and closes the panel
    GameScreen.panelState = 2;
    screen.performAction(17, null);
    assertEquals(0, GameScreen.panelState);
  }

  @Test
  public void command90DrawsAnIcon() {
    engine.Graphics g = new engine.Graphics(image.getGraphics(), Game.screenWidth, Game.screenHeight);
    // Command 90 with argument "1" is drawn at 30, 30, and the pixel at that point is checked.
    screen.onCommand(g, 90, 30, 30, "1");
    int[] px = new int[1];
    image.getRGB(px, 0, 1, 30, 30, 1, 1);
    assertEquals(0x28c878, px[0] & 0xffffff);
  }

  @Test
  public void formatCountBands() {
    // 1999 gives "1.9k", so the decimal is cut rather than rounded; an even 2000000 shows no ".0",
    // and -5 stays as it is.
    assertEquals("999", GameScreen.formatCount(999));
    assertEquals("1.9k", GameScreen.formatCount(1999));
    assertEquals("2m", GameScreen.formatCount(2000000));
    assertEquals("1.2m", GameScreen.formatCount(1234567));
    assertEquals("2.1B", GameScreen.formatCount(2100000000));
    assertEquals("-5", GameScreen.formatCount(-5));
  }

  @Test
  public void pickTintBands() throws Exception {
    int[] high = (int[]) TestGame.field(null, "colorHigh");
    int[] alt = (int[]) TestGame.field(null, "altTints");
    // With type 0 the pairs differ by 15, 11, 6 and 5 and give high[5], [4], [3] and [0]; the
    // reversed differences of 11 and 6 give high[1] and [2]. Type 1 reads altTints, and type 2
    // gives 0.
    assertEquals(high[5], GameScreen.pickTint(10, 25, (byte) 0));
    assertEquals(high[4], GameScreen.pickTint(10, 21, (byte) 0));
    assertEquals(high[3], GameScreen.pickTint(10, 16, (byte) 0));
    assertEquals(high[0], GameScreen.pickTint(10, 15, (byte) 0));
    assertEquals(high[1], GameScreen.pickTint(21, 10, (byte) 0));
    assertEquals(high[2], GameScreen.pickTint(16, 10, (byte) 0));
    assertEquals(alt[0], GameScreen.pickTint(25, 10, (byte) 1));
    assertEquals(alt[3], GameScreen.pickTint(10, 16, (byte) 1));
    assertEquals(0, GameScreen.pickTint(1, 2, (byte) 2));
  }
}
