package game.scene;

import base.InputField;
import base.Message;
import engine.Flags;
import engine.Graphics;
import engine.MapData;
import engine.ObjectList;
import engine.Protocol;
import engine.Settings;
import font.FontRenderer;
import game.core.action.command.GameAction;
import game.core.logic.CombatUtil;
import game.core.logic.Distance;
import game.core.logic.LogicManager;
import game.core.logic.Packet;
import game.core.main.Game;
import game.core.model.ActionQueue;
import game.core.model.Animation;
import game.core.model.Character;
import game.core.model.Command;
import game.core.model.Entity;
import game.core.model.GameListener;
import game.core.model.Image;
import game.core.model.Marker;
import game.core.model.MenuItem;
import game.core.model.PathFinder;
import game.core.model.Player;
import game.core.model.effect.AnimatedEffect;
import game.core.model.effect.BlastEffect;
import game.core.model.effect.Effect;
import game.core.model.effect.SpawnEffect;
import game.core.model.effect.TrailEffect;
import game.core.net.Network;

public final class GameScreen extends BaseScreen implements GameListener
{
	public int counter;
	public ObjectList objects = new ObjectList();
	/**
	 * Static, so shared by every screen; per-screen effects go into localEffects.
	 */
	public static ObjectList effects = new ObjectList();
	public ObjectList localEffects = new ObjectList();
	public int mode = 0;
	public boolean active = true;
	private int highlightTimer;
	public static ObjectList sharedObjects;
	public static javax.a.a.a_2 focusIcon;
	public static javax.a.a.a_2 buttonIcon;
	public boolean attackEnabled = false;
	public boolean chatPending;
	public InputField chatBox = new InputField();
	public InputField chatField = new InputField();
	public static javax.a.a.a_2[] frameImages2;
	public static javax.a.a.a_2[] imgBackgrounds;
	public static javax.a.a.a_2[] sprites;
	private static javax.a.a.a_2[] animFrames;
	private static javax.a.a.a_2 gridImage;
	public static javax.a.a.a_2 overlayImage;
	private boolean toggleFrame;
	public Character target;
	private static boolean searchingActive;
	private static boolean searchingTargets;
	public static boolean flagMultiTarget;
	public static int pendingIndex;
	public static ObjectList queuedObjects;
	private int dragStartX;
	private int pendingTimer;
	private Animation bannerAnim;
	public Animation bodyEffect;
	// Screen positions of the five touch buttons and of the toggle icon
	private static int button0X;
	private static int button0Y;
	private static int button1X;
	private static int button1Y;
	private static int button2X;
	private static int button2Y;
	private static int button3X;
	private static int button3Y;
	private static int button4X;
	private static int button4Y;
	private static int iconX;
	private static int iconY;
	private int[] slotStates;
	private int[] slotLabelX;
	private static int[] buttonXs;
	private static int[] colorHigh;
	private static int[] altTints;
	public static boolean timerRunning;
	public static boolean timerDisabled;
	/**
	 * An absolute time in System.currentTimeMillis terms.
	 */
	public static long timerDeadline;
	private static int targetMode;
	private Marker cursor;
	private PathFinder pathFinder;
	public static Player player;

	/**
	 * In touch mode attackEnabled is cleared on every pass; with keys it stays set. An empty chat
	 * box returns before the chat field is checked, so the field waits for the next call.
	 */
	public final void processInput()
	{
		if(this.attackEnabled)
		{
			if(Game.touchMode)
			{
				final String text = this.chatBox.getText();
				this.attackEnabled = false;
				if(text.equals(""))
				{
					return;
				}
				this.chatBox.setText("");
				this.handleCommand(text);
			}
			else
			{
				final String text = this.chatBox.getText();
				if(text.equals(""))
				{
					return;
				}
				this.chatBox.setText("");
				this.handleCommand(text);
			}
		}
		if(this.chatPending)
		{
			final String text = this.chatField.getText();
			this.chatPending = false;
			if(text.equals(""))
			{
				return;
			}
			this.chatField.setText("");
			this.chatField.setFocus(false);
			Network.getInstance().sendWorldChat(text);
		}
	}
	/**
	 * The bubble and the log entry are added before the check, so the locally handled command
	 * shows as chat too. Only that one command opens the input dialog and is not sent through
	 * sendChat.
	 */
	private void handleCommand(final String cmd)
	{
		GameScreen.player.lastChat = null;
		GameScreen.showChatBubble(GameScreen.player, cmd, 50);
		ChatLog.getInstance().add(String.valueOf(GameScreen.player.name) + ": " + cmd, null);
		if(cmd.equals("lathinh"))
		{
			Game.closeMenus();
			Game.inputDialog.setContent("Nh\u1eadp s\u1ed1 v\u00e9 c\u1ea7n l\u1eadt", new Animation("Ok", this, 2704), 1, true);
			Game.inputDialog.show();
			Game.gameScreen.mode = 0;
			return;
		}
		Network.getInstance().sendChat(cmd);
		if(cmd != null && Settings.verbose);
	}
	/**
	 * Truncates to one decimal instead of rounding, and drops a zero decimal. For example,
	 * 1,234,567 gives 1 and 2, so "1.2m"; 2,000,000 gives "2m"; 1,999 gives "1.9k". Values below
	 * 1000, including negatives, come back as plain digits.
	 */
	public static String formatCount(final int n)
	{
		if(n >= 1000000000)
		{
			final int whole = n / 1000000000;
			final int tenth;
			if((tenth = n / 100000000 % 10) != 0)
			{
				return String.valueOf(whole) + "." + tenth + "B";
			}
			return String.valueOf(whole) + "B";
		}
		else if(n >= 1000000)
		{
			final int whole = n / 1000000;
			final int tenth;
			if((tenth = n / 100000 % 10) != 0)
			{
				return String.valueOf(whole) + "." + tenth + "m";
			}
			return String.valueOf(whole) + "m";
		}
		else
		{
			if(n < 1000)
			{
				return String.valueOf(n);
			}
			final int whole = n / 1000;
			final int tenth;
			if((tenth = n / 100 % 10) != 0)
			{
				return String.valueOf(whole) + "." + tenth + "k";
			}
			return String.valueOf(whole) + "k";
		}
	}
	/**
	 * Draws nothing in mode 2 or while any menu, dialog, popup or message box is up, or while the
	 * player is hidden.
	 */
	private void drawScene(final Graphics g)
	{
		if(this.mode == 2)
		{
			return;
		}
		if(Game.popupMenu.visible)
		{
			return;
		}
		if(Game.confirmDialog.visible)
		{
			return;
		}
		if(Player.hidden)
		{
			return;
		}
		if(Game.activePopup != null)
		{
			return;
		}
		if(!this.attackEnabled && !this.chatPending)
		{
			if(Game.messageBox.showing)
			{
				return;
			}
			Game.drawBackground(g);
			if(Game.currentScreen != this)
			{
				return;
			}
			// Button images hold two frames: the lower half is the normal one, the upper half the pressed one
			final int halfHeight = Graphics.getHeight(GameScreen.frameImages2[3]) / 2;
			final int width = Graphics.getWidth(GameScreen.frameImages2[3]);
			if(Game.touchMode)
			{
				final int bigHalfHeight = Graphics.getHeight(GameScreen.frameImages2[2]) / 2;
				final int bigWidth = Graphics.getWidth(GameScreen.frameImages2[2]);
				// The first button is drawn centred at button0X plus half its width, so button0X
				// is its left edge and its slot sits 6 px inside. The other buttons are centred on
				// their coordinates, so their slots start 14 px up and left of centre.
				final int[] slotXs = { GameScreen.button0X + 6, GameScreen.button1X - 14, GameScreen.button2X - 14, GameScreen.button3X - 14, GameScreen.button4X - 14 };
				final int[] slotYs = { GameScreen.button0Y + 6, GameScreen.button1Y - 14, GameScreen.button2Y - 14, GameScreen.button3Y - 14, GameScreen.button4Y - 14 };
				g.drawRegion(GameScreen.frameImages2[2], 0, bigHalfHeight, bigWidth, bigHalfHeight, 0, GameScreen.button0X + bigWidth / 2, GameScreen.button0Y + bigHalfHeight / 2, Graphics.HCENTER | Graphics.VCENTER, false);
				// The pressed frame is drawn over the normal frame already painted. Without
				// numbered slots the buttons answer to selectedButton 4 to 8; with numbered slots
				// they answer to 0 to 4.
				if(!Settings.numberedSlots)
				{
					if(this.selectedButton == 4)
					{
						g.drawRegion(GameScreen.frameImages2[2], 0, 0, bigWidth, bigHalfHeight, 0, GameScreen.button0X + bigWidth / 2, GameScreen.button0Y + bigHalfHeight / 2, Graphics.HCENTER | Graphics.VCENTER, false);
					}
				}
				else if(this.selectedButton == 0)
				{
					g.drawRegion(GameScreen.frameImages2[2], 0, 0, bigWidth, bigHalfHeight, 0, GameScreen.button0X + bigWidth / 2, GameScreen.button0Y + bigHalfHeight / 2, Graphics.HCENTER | Graphics.VCENTER, false);
				}
				g.drawRegion(GameScreen.frameImages2[3], 0, halfHeight, width, halfHeight, 0, GameScreen.button1X, GameScreen.button1Y, Graphics.HCENTER | Graphics.VCENTER, false);
				g.drawRegion(GameScreen.frameImages2[3], 0, halfHeight, width, halfHeight, 0, GameScreen.button2X, GameScreen.button2Y, Graphics.HCENTER | Graphics.VCENTER, false);
				g.drawRegion(GameScreen.frameImages2[3], 0, halfHeight, width, halfHeight, 0, GameScreen.button3X, GameScreen.button3Y, Graphics.HCENTER | Graphics.VCENTER, false);
				g.drawRegion(GameScreen.frameImages2[3], 0, halfHeight, width, halfHeight, 0, GameScreen.button4X, GameScreen.button4Y, Graphics.HCENTER | Graphics.VCENTER, false);
				if(!Settings.numberedSlots)
				{
					if(this.selectedButton == 5)
					{
						g.drawRegion(GameScreen.frameImages2[3], 0, 0, width, halfHeight, 0, GameScreen.button1X, GameScreen.button1Y, Graphics.HCENTER | Graphics.VCENTER, false);
					}
					if(this.selectedButton == 6)
					{
						g.drawRegion(GameScreen.frameImages2[3], 0, 0, width, halfHeight, 0, GameScreen.button2X, GameScreen.button2Y, Graphics.HCENTER | Graphics.VCENTER, false);
					}
					if(this.selectedButton == 7)
					{
						g.drawRegion(GameScreen.frameImages2[3], 0, 0, width, halfHeight, 0, GameScreen.button3X, GameScreen.button3Y, Graphics.HCENTER | Graphics.VCENTER, false);
					}
					if(this.selectedButton == 8)
					{
						g.drawRegion(GameScreen.frameImages2[3], 0, 0, width, halfHeight, 0, GameScreen.button4X, GameScreen.button4Y, Graphics.HCENTER | Graphics.VCENTER, false);
					}
				}
				else
				{
					if(this.selectedButton == 1)
					{
						g.drawRegion(GameScreen.frameImages2[3], 0, 0, width, halfHeight, 0, GameScreen.button1X, GameScreen.button1Y, Graphics.HCENTER | Graphics.VCENTER, false);
					}
					if(this.selectedButton == 2)
					{
						g.drawRegion(GameScreen.frameImages2[3], 0, 0, width, halfHeight, 0, GameScreen.button2X, GameScreen.button2Y, Graphics.HCENTER | Graphics.VCENTER, false);
					}
					if(this.selectedButton == 3)
					{
						g.drawRegion(GameScreen.frameImages2[3], 0, 0, width, halfHeight, 0, GameScreen.button3X, GameScreen.button3Y, Graphics.HCENTER | Graphics.VCENTER, false);
					}
					if(this.selectedButton == 4)
					{
						g.drawRegion(GameScreen.frameImages2[3], 0, 0, width, halfHeight, 0, GameScreen.button4X, GameScreen.button4Y, Graphics.HCENTER | Graphics.VCENTER, false);
					}
				}
				if(this.bannerAnim != null && !GameScreen.flagMultiTarget && !Settings.numberedSlots)
				{
					this.bannerAnim.draw(g);
				}
				// Slot 0 shows the grid image instead of its skill while a non-friend target is
				// held and multi-target is off.
				for(int i = 0; i < Player.skillSlots.length; ++i)
				{
					if(i == 0)
					{
						if(this.target != null && !GameScreen.player.isFriend(this.target) && !GameScreen.flagMultiTarget)
						{
							g.drawImage(GameScreen.gridImage, slotXs[i] + 3, slotYs[i] + 3, 0, false);
						}
						else if(!Settings.numberedSlots)
						{
							Player.skillSlots[i].draw(g, slotXs[i] + 2, slotYs[i] + 2, 0);
						}
						else
						{
							Player.skillSlots[i].draw(g, slotXs[i] + 2, slotYs[i] + 2, this.slotStates[i]);
						}
					}
					else if(!Settings.numberedSlots)
					{
						Player.skillSlots[i].draw(g, slotXs[i] + 2, slotYs[i] + 2, 0);
					}
					else
					{
						Player.skillSlots[i].draw(g, slotXs[i] + 2, slotYs[i] + 2, this.slotStates[i]);
					}
				}
			}
			else
			{
				// Without touch, the buttons form one row centred 20 px above the bottom edge.
				// skillSlots must have at least as many entries as buttonXs.
				for(int j = 0; j < GameScreen.buttonXs.length; ++j)
				{
					Player.skillSlots[j].draw(g, GameScreen.buttonXs[j], Game.screenHeight - 20, 0);
					g.drawRegion(GameScreen.frameImages2[3], 0, halfHeight, width, halfHeight, 0, GameScreen.buttonXs[j], Game.screenHeight - 20, Graphics.HCENTER | Graphics.VCENTER, false);
				}
			}
			if(Settings.numberedSlots)
			{
				for(int k = 0; k < this.slotLabelX.length; ++k)
				{
					FontRenderer.drawString(g, String.valueOf(k + 1), this.slotLabelX[k], GameScreen.button0Y + 41, 2, false);
				}
			}
			// The press highlight is dropped once highlightTimer reaches zero.
			if(this.selectedButton != -1 && this.highlightTimer <= 0)
			{
				final int dragStartX = this.dragStartX;
				this.selectedButton = -1;
			}
			if(!MapData.isActive() && Game.touchMode)
			{
				g.drawImage(GameScreen.animFrames[this.toggleFrame ? 1 : 0], GameScreen.iconX, GameScreen.iconY, 0, false);
			}
			return;
		}
	}
	// Picks a palette entry by how far apart the two values are
	public static int pickTint(final int value, final int reference, final byte palette)
	{
		if(palette == 0)
		{
			if(value < reference)
			{
				final int diff;
				if((diff = CombatUtil.abs(value - reference)) >= 15)
				{
					return GameScreen.colorHigh[5];
				}
				if(diff > 10)
				{
					return GameScreen.colorHigh[4];
				}
				if(diff > 5)
				{
					return GameScreen.colorHigh[3];
				}
			}
			else if(value > reference)
			{
				final int diff;
				if((diff = CombatUtil.abs(value - reference)) >= 15)
				{
					return GameScreen.colorHigh[0];
				}
				if(diff > 10)
				{
					return GameScreen.colorHigh[1];
				}
				if(diff > 5)
				{
					return GameScreen.colorHigh[2];
				}
			}
			return GameScreen.colorHigh[0];
		}
		else if(palette == 1)
		{
			if(value < reference)
			{
				final int diff;
				if((diff = CombatUtil.abs(value - reference)) >= 15)
				{
					return GameScreen.altTints[5];
				}
				if(diff > 10)
				{
					return GameScreen.altTints[4];
				}
				if(diff > 5)
				{
					return GameScreen.altTints[3];
				}
			}
			else if(value > reference)
			{
				final int diff;
				if((diff = CombatUtil.abs(value - reference)) >= 15)
				{
					return GameScreen.altTints[0];
				}
				if(diff > 10)
				{
					return GameScreen.altTints[1];
				}
				if(diff > 5)
				{
					return GameScreen.altTints[2];
				}
			}
			return GameScreen.altTints[0];
		}
		return 0;
	}
	/**
	 * Adds to the shared static effects list.
	 */
	public static void addAnimation(final int n, final Entity owner, final Character target, final int n2, final int n3, final int n4, final byte b, final int angle)
	{
		final Effect effect;
		(effect = new AnimatedEffect()).init(n, n2, n3, n4, (byte)0, owner, target);
		effect.setAngle(angle);
		GameScreen.effects.add(effect);
	}
	public static void addBeam(final int n, final Character source, final Character target, final int n2, final int n3, final int n4, final int n5)
	{
		final Effect effect;
		(effect = new AnimatedEffect()).initBeam(n, n2, n3, n4, source, target, n5);
		effect.setAngle(0);
		GameScreen.effects.add(effect);
	}
	/**
	 * Always builds effect kind 21 around the target, with no owner.
	 */
	public static void addPulse(final int n, final Character target, final int n2, final int n3, final int n4)
	{
		final Effect effect;
		(effect = new AnimatedEffect()).init(21, n2, n3, 0, (byte)-1, null, target);
		effect.setAngle(0);
		GameScreen.effects.add(effect);
	}
	public static void addBlast(final int n, final int n2, final Entity owner, final Character target, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8, final int n9)
	{
		final BlastEffect effect;
		(effect = new BlastEffect()).initBlast(n, n2, owner, target, 0, 80, 81, 82, 53, (byte)0, (byte)20);
		GameScreen.effects.add(effect);
	}
	/**
	 * Unlike the other effect helpers, this one adds to this screen's localEffects.
	 */
	public final void addRing(final int n, final int n2, final Character target, final int n3, final int n4, final int n5, final int n6)
	{
		final BlastEffect effect;
		(effect = new BlastEffect()).initRing(n, n2, target, 0, 20, 0, 73);
		this.localEffects.add(effect);
	}
	public static void addTrail(final int n, final Entity owner, final Character target, final int n2, final int n3, final int n4, final byte b, final int angle)
	{
		final TrailEffect effect;
		(effect = new TrailEffect(angle)).init(n, n2, n3, n4, (byte)0, owner, target);
		GameScreen.effects.add(effect);
	}
	/**
	 * Appends to the back of the action queue.
	 */
	public static void sendAction(final int n, final int n2, final int n3)
	{
		final GameAction action = new GameAction(n, n2, n3);
		ActionQueue.add(action);
	}
	/**
	 * Always queues action code 4, and puts it at the front so it runs before anything already
	 * queued.
	 */
	public static void sendAlternate(final int n, final int n2, final int n3)
	{
		final GameAction action = new GameAction(4, n2, n3);
		ActionQueue.addFirst(action);
	}
	public static void queueRemove(final Character character)
	{
		final Image image = new Image(character);
		ActionQueue.add(image);
	}
	public static void queueReplace(final MenuItem menuItem, final Character character, final int n)
	{
		final Image image = new Image(menuItem, character, 0);
		ActionQueue.add(image);
	}
	public static void queueAttach(final Character character, final int n)
	{
		final Image image = new Image(character, 1);
		ActionQueue.add(image);
	}
	public static void queueSpawn(final int n, final int n2, final int n3, final int n4, final Entity owner, final Character target)
	{
		final SpawnEffect effect = new SpawnEffect(n, n2, n3, n4, owner, target);
		ActionQueue.add(effect);
	}
	/**
	 * Scans from the end, so the most recently added type 0 match wins. The searching flag is set
	 * only for the length of the scan, and every list entry is cast to Character.
	 */
	public final Character findActive(final short n)
	{
		GameScreen.searchingActive = true;
		for(int i = this.objects.size() - 1; i >= 0; --i)
		{
			final Character character;
			if((character = (Character)this.objects.get(i)).type == 0 && character.id == n)
			{
				GameScreen.searchingActive = false;
				return character;
			}
		}
		GameScreen.searchingActive = false;
		return null;
	}
	/**
	 * Same scan as findActive, but for type 1 entries, returned as a Command.
	 */
	public final Command findTarget(final short n)
	{
		GameScreen.searchingTargets = true;
		for(int i = this.objects.size() - 1; i >= 0; --i)
		{
			final Character character;
			if((character = (Character)this.objects.get(i)).type == 1 && character.id == n)
			{
				GameScreen.searchingTargets = false;
				return (Command)character;
			}
		}
		GameScreen.searchingTargets = false;
		return null;
	}
	/**
	 * Flags every matching type 12 entry, not just the first, and skips null entries.
	 */
	public static void markDone(final short n)
	{
		for(int i = 0; i < Game.gameScreen.objects.size(); ++i)
		{
			final Character character;
			if((character = (Character)Game.gameScreen.objects.get(i)) != null && character.type == 12 && character.id == n)
			{
				character.removed = true;
			}
		}
	}
	/**
	 * Writes the code byte, a short of -1, the render mode and the protocol version, in that
	 * order. A failure while writing or sending is swallowed, so the caller gets no signal.
	 */
	public static void sendQuit()
	{
		if(Settings.verbose);
		final Network network = Network.getInstance();
		final byte code = Packet.code;
		final int n = -1;
		final Message message = Network.createMessage((byte)-125);
		try
		{
			message.writer().writeByte(code);
			message.writer().writeShort(n);
			message.writer().writeByte(Graphics.renderMode);
			message.writer().writeByte(Protocol.version);
			network.connection.send(message);
			message.close();
			return;
		}
		catch(Exception ex)
		{
			return;
		}
	}
	/**
	 * The turn deadline is 30000 ms, or 30 s, after now, and it is set only when the timer is not
	 * disabled.
	 */
	public final void beginTurn()
	{
		this.bodyEffect = new Animation("", this, 73);
		this.pendingTimer = 0;
		GameScreen.player.resetState();
		if(!GameScreen.timerDisabled)
		{
			GameScreen.timerRunning = true;
			GameScreen.timerDeadline = System.currentTimeMillis() + 30000L;
		}
		else
		{
			GameScreen.timerRunning = false;
		}
		final GameScreen screen = Game.gameScreen;
		resetScreen();
		refreshScreen();
		LogicManager.getInstance().reset();
		Game.resetKeys();
	}
	/**
	 * Only the last matching entry in the list is affected. If the receiver is a type 0 object,
	 * the item moves to 30 px above it instead of being flagged removed.
	 */
	public final void removeObject(final short receiverId, final short id, final short type)
	{
		Character found = null;
		for(int i = this.objects.size() - 1; i >= 0; --i)
		{
			final Character character;
			if((character = (Character)this.objects.get(i)).type == type && character.id == id)
			{
				found = character;
				break;
			}
		}
		if(found != null)
		{
			// Clears the target so it never points at an object that is leaving.
			if(this.target != null && this.target.equals(found))
			{
				this.target = null;
			}
			final Character receiver;
			if((receiver = (Entity)this.findActive(receiverId)) != null)
			{
				found.moveTo(receiver.x, (short)(receiver.y - 30));
				return;
			}
			found.removed = true;
		}
	}
	/**
	 * Modes 1 and 2 switch on target mode 1 and autoTarget, and mode 4 switches autoTarget off.
	 * Modes 0 and 3 leave autoTarget unchanged, and other values change nothing.
	 */
	public static void setMode(final int newMode)
	{
		switch(newMode)
		{
			case 0:
				GameScreen.targetMode = 0;
				return;
			case 1:
			case 2:
				GameScreen.targetMode = 1;
				Entity.autoTarget = true;
				return;
			case 3:
				GameScreen.targetMode = 0;
				return;
			case 4:
				GameScreen.targetMode = 0;
				Entity.autoTarget = false;
				break;
			default:
				break;
		}
	}
	/**
	 * Tiles are 16 px, so pixel 40,70 is tile 2,4. A press is ignored when the tile under the
	 * pointer carries flag 2, unless multi-target is on.
	 */
	private void moveToTile(final int pixelX, final int pixelY)
	{
		if(!GameScreen.player.canMove())
		{
			return;
		}
		final int tileX = pixelX / 16;
		final int tileY = pixelY / 16;
		if(MapData.isTile(cameraX + Game.pointerX[0], cameraY + Game.pointerY[0], 2) && !GameScreen.flagMultiTarget)
		{
			return;
		}
		if(this.cursor == null)
		{
			this.cursor = new Marker(0, 0);
		}
		this.cursor.tileX = (short)tileX;
		this.cursor.tileY = (short)tileY;
		// Consumes the press and resets the target and last positions to the current spot, so the
		// new path starts from where the player stands.
		Game.pointerDown[0] = false;
		GameScreen.player.targetX = GameScreen.player.x;
		GameScreen.player.targetY = GameScreen.player.y;
		GameScreen.player.lastX = GameScreen.player.x;
		GameScreen.player.lastY = GameScreen.player.y;
		this.pathFinder.step = 0;
		final Entity mover = GameScreen.player;
		final boolean enabled = Flags.enabled;
		mover.path = this.findPath(GameScreen.player.x / 16, GameScreen.player.y / 16, tileX, tileY);
		GameScreen.player.pathIndex = 0;
	}
	/**
	 * Manhattan distance: from 0,0 to 3,4 is 7.
	 */
	private static int distance(final int n, final int n2, final int n3, final int n4)
	{
		return Distance.abs(n - n3) + Distance.abs(n2 - n4);
	}
}
