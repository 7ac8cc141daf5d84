package game.scene;

import engine.Graphics;
import engine.MapData;
import engine.MapObject;
import engine.MapUtil;
import engine.ObjectList;
import engine.RandomSource;
import engine.Settings;
import game.client.app.Game;
import game.client.fx.Particle;
import game.client.model.Character;
import game.client.model.Dialog;
import game.client.model.Effect;
import game.client.model.EffectLayers;
import game.client.model.Entity;
import game.client.model.GameListener;
import game.client.model.ItemTemplate;
import game.client.model.Marker;
import game.client.model.Notice;
import game.client.model.PathMarker;
import game.client.model.Player;
import game.client.model.Player2;
import game.client.model.Summon;
import game.client.model.Tile;
import game.client.model.WorldMap;
import game.client.model.effect.Decor;
import game.client.ui.CombatUtil;
import game.client.ui.Packet;
import widget.Overlay;
import widget.TextRenderer;

public final class GameScreen extends BaseScreen
implements GameListener {
	public static String infoText = "";
	public int counter;
	public int firstRow;
	public int attackRange;
	public int colCount;
	public static int frameCounter;
	public ObjectList monsters = new ObjectList();
	public static ObjectList effects2 = new ObjectList();
	public ObjectList decors = new ObjectList();
	public int battleState = 0;
	public boolean active = true;
	private boolean paused2 = false;
	public boolean paused;
	public int shakeTimer;
	private String[] cellTexts;
	private int[] cellX;
	private int[] cellY;
	private int[] cellIds;
	private int[] cellTypes;
	public short lastDirection = -1;
	public static javax.a.a.a_2 iconProgress;
	public static javax.a.a.a_2 levelIcon;
	private static javax.a.a.a_2 attackIcon;
	private static javax.a.a.a_2 countIcon;
	public static javax.a.a.a_2 goldIcon;
	public static javax.a.a.a_2 hpIcon;
	public static javax.a.a.a_2 buttonIcon;
	public static RandomSource randomSource;
	public boolean attackEnabled = false;
	public boolean chatPending;
	public Overlay chatBox = new Overlay();
	public Overlay chatField = new Overlay();
	public boolean flagL1;
	public static javax.a.a.a_2[] hudImages2;
	public static javax.a.a.a_2[] frameImages2;
	private static javax.a.a.a_2[] animFrames;
	public static javax.a.a.a_2[] barImages;
	public static javax.a.a.a_2 fogImage;
	public static javax.a.a.a_2 autoAttackIcon;
	public static javax.a.a.a_2 frameImage;
	public static javax.a.a.a_2 imgColor1;
	public static javax.a.a.a_2 arrowImage;
	private static javax.a.a.a_2 imgPlus;
	private static javax.a.a.a_2 imgAuto;
	private static javax.a.a.a_2 elementIcon;
	private int targetId = -1;
	private boolean autoMove;
	private static long expireTime;
	public Character target;
	public static int gold;
	public static byte debugFlag;
	private static boolean autoMode;
	public static boolean showBanner;
	public static ObjectList pendingSkills;
	public static boolean flagMultiTarget;
	public static int bonus;
	public int bonusLevel = 0;
	private int barOffset;
	private int animTick;
	public int curSp;
	public static int lastTick;
	private static int cooldownTimer;
	private static ObjectList damageEffects;
	public static int maxSp;
	public String statusText = "";
	public int levelIndex = 0;
	public int buffCount;
	public int hpBlink;
	private int mpBlink;
	public int hpBlinkColor;
	private int mpBlinkColor;
	public static javax.a.a.a_2 bannerImage;
	public static short[] itemIds;
	private Effect autoMoveX;
	private Effect firstButton;
	private Effect itemSlotC;
	private Effect healAura;
	private Dialog autoToggle;
	private Dialog mapToggle;
	public Effect actionButton;
	public static Notice dialog2;
	public short quickItemId;
	private static int dialogX;
	private static int dialogY;
	private static int padY;
	private static int iconX;
	private static int iconY;
	private int maxBarWidth;
	private Marker mapOrigin;
	private static int minimapWidth;
	private static int minimapHeight;
	private static int[] colorPalette2;
	private static int cameraShakeX;
	private static int cameraShakeY;
	public static int shakeTimer2;
	private static int mode;
	private static int offsetY2;
	private static int offsetX;
	private Marker cursor;
	private PathMarker pathFinder;
	public static byte mapShiftX;
	public static byte mapShiftY;
	private ObjectList itemsList;
	public static Projectile[] loadQueueItems;
	public static Player player;
	public boolean hidePad;

	@Override
	public final void render(Graphics graphics) {
		int n;
		try {
			// An inactive screen draws nothing, not even the background.
			if (!this.active) {
				return;
			}
			// Drawing starts in screen coordinates. Later sections call applyTransform again
			// because the world and minimap passes leave the graphics translated.
			Game.applyTransform(graphics);
			Graphics gfx2 = graphics;
			// screen shake
			cameraShakeX = 0;
			cameraShakeY = 0;
			if (shakeTimer2 > 0) {
				if (shakeTimer2 > 100) {
					cameraShakeY = Packet.random(3);
					if (shakeTimer2 == 101) {
						shakeTimer2 = 0;
					}
				} else {
					cameraShakeY = Packet.random(3);
					cameraShakeX = Packet.randomRange(0, 2);
				}
				--shakeTimer2;
			}
			gfx2.translate(cameraShakeX, cameraShakeY);

			boolean paused2Local = this.paused2;
			// The full-screen background is filled only while curSp is not -1.
			if (this.curSp != -1) {
				graphics.setColor(-16333831);
				graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight, false);
			}

			n = 0;
			// While shakeTimer is positive, the world view moves by 0 or 1 pixel, right and up
			// together.
			if (this.shakeTimer > 0) {
				n = randomSource.nextInt(2);
			}
			// From here on, coordinates are world pixels relative to the camera.
			graphics.translate(-GameScreen.cameraX + n, -cameraY - n);
			try {
				this.drawEffects(graphics, 0);
				MapData.render(graphics);
			} catch (Exception exception) {
			}
			if (player.waypoints != null && this.cursor != null) {
				this.pathFinder.draw(graphics);
			}

			EffectLayers.front.draw(graphics);
			int i;
			for (i = 0; i < this.decors.size(); ++i) {
				Decor decor;
				if ((decor = (Decor)this.decors.get(i)) == null) continue;
				decor.draw(graphics);
			}
			// The object cursor i and the monster cursor i2 carry over from one row to the next
			// and never rewind. MapData.objects must therefore be ordered by ascending row, and
			// monsters by ascending y >> 4. An entry that comes after a later row has started is
			// never drawn.
			i = 0;
			int i2 = 0;
			try {
				if (MapData.objects != null) {
					// map objects and characters are drawn row by row so that lower rows overlap upper ones
					for (int row = this.firstRow - (Packet.viewWidth / (MapData.tileSize * Graphics.zoom) + 1); row < this.colCount + (Packet.viewWidth / (MapData.tileSize * Graphics.zoom) + 1); ++row) {
						if (mode == 1) {
							int objectCount = MapData.objects.size();
							while (i < objectCount) {
								MapObject obj;
								// A null object stops the object scan for this row and for every
								// later row of the frame.
								if ((obj = (MapObject)MapData.objects.get(i)) == null) break;
								if (obj.row == row) {
									int cameraLeft = GameScreen.cameraX;
									MapObject obj2 = obj;
									// A missing sprite entry gives a horizontal offset of 0.
									Tile tile = (Tile)MapObject.spriteCache.get(String.valueOf(obj2.type + Packet.layerOffset));
									int px;
									// Columns are 16 pixels wide. An object is drawn when px lies
									// within one object width of the screen on either side. For
									// example, col 10 with offset 4 gives px 164. With camera 100
									// and width 32, it is visible while 164 >= 68 and 132 <= 100 +
									// screenWidth.
									if (((px = (obj2.col << 4) + (tile != null ? tile.offsetX : (short)0)) < cameraLeft - obj2.getWidth() || px - obj2.getWidth() > cameraLeft + Game.screenWidth) ? false : true) {
										int layer = 1;
										MapObject current = obj;
										boolean utilActive = MapUtil.active;
										Object nothing = null;
										boolean gridShown = Settings.showGrid;
										Player2 layers;
										// The layer lookup key is the decimal row followed
										// directly by the decimal column. Front parts are drawn
										// before the object and back parts after it, so the back
										// list ends up on top.
										if ((layers = (Player2)MapData.lookup.get(String.valueOf(row) + obj.col)) != null) {
											Graphics gfx3 = graphics;
											Player2 p2 = layers;
											for (int k = 0; k < p2.front.size(); ++k) {
												MapObject part;
												(part = (MapObject)p2.front.get(k)).draw(gfx3);
											}
										}
										obj.draw(graphics);
										gridShown = Settings.showGrid;
										if (layers != null) {
											Graphics gfx3 = graphics;
											Player2 p2 = layers;
											for (int k = 0; k < p2.back.size(); ++k) {
												MapObject part;
												(part = (MapObject)p2.back.get(k)).draw(gfx3);
											}
										}
									}
								} else if (obj.row > row) break;
								++i;
							}
						}
						int objectCount = this.monsters.size();
						// Monsters are drawn only for rows firstRow through colCount + 2. A
						// monster's row is y >> 4, so y 40 falls in row 2. Null entries are
						// skipped but still advance the cursor. Monsters are only drawn when
						// MapData.objects is non-null.
						if (row >= this.firstRow && row <= this.colCount + 2) {
							Character ch;
							while (i2 < objectCount && ((ch = (Character)this.monsters.get(i2)) == null || ch.y >> 4 <= row)) {
								if (ch != null && isSpriteInView(ch) && !ch.hidden) {
									ch.draw(graphics);
								}
								++i2;
							}
						}
					}
					// Front map layers are drawn over all rows and characters.
					MapData.renderFront(graphics);
				}
			} catch (Exception exception) {
			}
			this.drawEffects(graphics, 1);
			// marker above the selected target
			Graphics gfx4 = graphics;
			GameScreen scene = this;
			// The target marker is drawn only within distance 192 of the player. The marker frame
			// comes from barOffset * 10, and Game.tick % 7 makes it bob between 0 and 6 pixels.
			if (this.target != null && (scene.target == null || CombatUtil.distanceBetween(player, scene.target) <= 192)) {
				if (flagMultiTarget) {
					if (scene.target != null) {
						gfx4.drawRegion(hudImages2[2], 0, scene.barOffset * 10, 15, 10, 0, scene.target.x, scene.target.y - scene.target.getHeight() + Game.tick % 7, 3, false);
					}
				} else if (scene.target != null && (scene.target.kind != 1 || scene.target.getState() != 8)) {
					if (scene.target.isFriendly()) {
						if (scene.target.mount == null) {
							gfx4.drawRegion(hudImages2[2], 0, scene.barOffset * 10, 15, 10, 0, scene.target.x, scene.target.y - scene.target.getHeight() - 20 + Game.tick % 7, 3, false);
						}
					} else if (scene.target.kind != 2 && scene.target.kind <= 2 && !scene.target.isFriendly()) {
						if (scene.target.getHp() >= 0 && scene.target.getMaxHp() > 0 && scene.target.mount == null) {
							int offsetY = 0;
							// Kind 1 targets with a name colour sit 10 pixels higher, matching the
							// extra name line.
							if (scene.target.kind == 1 && scene.target.getColorName() > 0) {
								offsetY = -10;
							}
							gfx4.drawRegion(hudImages2[2], 0, scene.barOffset * 10, 15, 10, 0, scene.target.x, scene.target.y - scene.target.getHeight() + Game.tick % 7 + offsetY, 3, false);
						}
					} else if (scene.target.kind > 2) {
						if (scene.target.mount == null) {
							gfx4.drawRegion(hudImages2[2], 0, scene.barOffset * 10, 15, 10, 0, scene.target.x, scene.target.y - 20 + Game.tick % 7, 3, false);
						}
					} else if (scene.target.mount == null) {
						gfx4.drawRegion(hudImages2[2], 0, scene.barOffset * 10, 15, 10, 0, scene.target.x, scene.target.y - scene.target.getHeight() - 30 + Game.tick % 7, 3, false);
					}
				}
			}
			for (i = 0; i < effects2.size(); ++i) {
				Decor decor;
				if ((decor = (Decor)effects2.get(i)) == null) continue;
				decor.draw(graphics);
			}

			// visible collects the targetable monsters. It is used later for the minimap dots.
			ObjectList visible = new ObjectList();
			int monsterCount = this.monsters.size();
			for (i = 0; i < monsterCount; ++i) {
				Character ch;
				if ((ch = (Character)this.monsters.get(i)) != null) {
					ch.drawLabel(graphics);
				}
				if (ch != null && ch.isTargetable()) {
					visible.add((Object)ch);
				}
			}
			// Arrows step along their direction by Game.tick % 6 times sizeX and sizeY. For
			// example, sizeX 1 moves 0 to 5 pixels and then restarts.
			if (loadQueueItems != null) for (i = 0; i < loadQueueItems.length; ++i) {
				if (loadQueueItems[i] == null) continue;
				int arrowPos = loadQueueItems[i].x;
				int mapSize = MapData.columns;
				if (loadQueueItems[i].y > 0) {
					arrowPos = loadQueueItems[i].y;
					mapSize = MapData.rows;
				}
				Projectile proj = loadQueueItems[i];
				Graphics gfx5 = graphics;
				Projectile proj2 = proj;
				gfx5.drawRegion(arrowImage, 0, 0, Graphics.imageWidth(arrowImage), Graphics.imageHeight(arrowImage), Projectile.frameTable[proj2.frame], proj2.x + Game.tick % 6 * proj2.sizeX, proj2.y + Game.tick % 6 * proj2.sizeY, 3, false);
				drawFramedText(gfx5, proj2.text, proj2.textX + Game.tick % 6 * proj2.sizeX, proj2.textY + Game.tick % 6 * proj2.sizeY, proj2.textAlign, TextRenderer.normal);
			}
			EffectLayers.back.draw(graphics);
			Graphics gfx6 = graphics;
			GameScreen scene2 = this;
			try {
				int cell = 0;
				// Exactly 15 text cells are drawn, so every cell array needs at least 15 entries.
				// A cellId of -1 marks an empty cell. Type 2 uses the highlight font, and every
				// other type draws like type 0. The small font adds a shadow offset by one pixel.
				while (cell < 15) {
					if (scene2.cellIds[cell] != -1) {
						if (scene2.cellTypes[cell] != 0) {
							if (scene2.cellTypes[cell] == 2) {
								if (Settings.useSmallFont) {
									TextRenderer.shadow.draw(gfx6, scene2.cellTexts[cell], scene2.cellX[cell] + 1, scene2.cellY[cell] + 1, 0, false);
									TextRenderer.highlight.draw(gfx6, scene2.cellTexts[cell], scene2.cellX[cell], scene2.cellY[cell], 0, false);
								} else {
									String text = scene2.cellTexts[cell];
									int textX = scene2.cellX[cell];
									int textY = scene2.cellY[cell];
									Fonts.shadow.draw(gfx6, text, textX, textY, 0, false);
								}
							} else if (Settings.useSmallFont) {
								TextRenderer.shadow.draw(gfx6, scene2.cellTexts[cell], scene2.cellX[cell] + 1, scene2.cellY[cell] + 1, 0, false);
								TextRenderer.light.draw(gfx6, scene2.cellTexts[cell], scene2.cellX[cell], scene2.cellY[cell], 0, false);
							} else {
								TextRenderer.draw(gfx6, scene2.cellTexts[cell], scene2.cellX[cell], scene2.cellY[cell]);
							}
						} else if (Settings.useSmallFont) {
							TextRenderer.shadow.draw(gfx6, scene2.cellTexts[cell], scene2.cellX[cell] + 1, scene2.cellY[cell] + 1, 0, false);
							TextRenderer.light.draw(gfx6, scene2.cellTexts[cell], scene2.cellX[cell], scene2.cellY[cell], 0, false);
						} else {
							TextRenderer.draw(gfx6, scene2.cellTexts[cell], scene2.cellX[cell], scene2.cellY[cell]);
						}
					}
					++cell;
				}
				for (i = 0; i < damageEffects.size(); ++i) {
					Particle particle;
					if ((particle = (Particle)damageEffects.get(i)) == null) continue;
					particle.draw(gfx6);
				}
			}
			catch (Exception exception) {
			}
			// The pending summons are drawn above the text cells and damage particles.
			if (pendingSkills.size() > 0) {
				boolean mapDirty = MapData.dirty;
				if (pendingSkills.size() > 0) {
					for (i = 0; i < pendingSkills.size(); ++i) {
						Character ch;
						if ((ch = (Summon)pendingSkills.get(i)) == null) continue;
						ch.draw(graphics);
					}
				}
			}
			// minimap
			try {
				if (this == Game.focus) {
					ObjectList shown = visible;
					Graphics gfx7 = graphics;
					GameScreen scene3 = this;
					// The minimap appears only when the map is at least one screen wide or tall in
					// 16-pixel tiles. For example, a screen width of 240 needs at least 15
					// columns.
					if (MapData.columns >= Game.screenWidth / 16 || MapData.rows >= Game.screenHeight / 16) {
						Game.applyTransform(gfx7);
						if (scene3.targetId != -1 && expireTime - System.currentTimeMillis() / 1000L > 0L) {
							WorldMap worldMap = Database.worldMap;
							int mapId = scene3.targetId;
							int screenWidth = Game.screenWidth;
							int screenHeight = Game.screenHeight;
							int originX = Graphics.originX;
							int originY = Graphics.originY;
							throw new NullPointerException();
						}
						gfx7.translate(scene3.mapOrigin.x, scene3.mapOrigin.y);
						// The player's tile is its pixel position divided by 16.
						int playerCol = player.x / 16;
						int playerRow = player.y / 16;
						// Three nested rectangles, each inset by k, form the border. They are
						// drawn again after the map image so the image cannot cover them.
						for (int k = 0; k < 3; k++) {
							gfx7.setColor(colorPalette2[k]);
							gfx7.drawRect(k, k, minimapWidth - (k << 1), minimapHeight - (k << 1), true);
						}
						gfx7.getTranslateX();
						gfx7.getTranslateY();
						Graphics.resetClip();
						// The clip keeps minimap contents 3 pixels inside the border.
						gfx7.setClip(3, 3, minimapWidth - 5, minimapHeight - 5);
						gfx7.translate(-offsetX, -offsetY2);
						if (MapData.minimapImage != null) {
							gfx7.drawImage(MapData.minimapImage, 0, 0, 0, true);
							gfx7.setColor(4004892);
							// Unlike the arrow loop above, this loop needs loadQueueItems to be
							// non-null with no null entries. Otherwise the exception ends the
							// minimap block for this frame.
							for (int k = 0; k < loadQueueItems.length; k++) {
								gfx7.fillRect(loadQueueItems[k].x / 16 - (loadQueueItems[k].sizeX << 1), loadQueueItems[k].y / 16 - (loadQueueItems[k].sizeY << 1), 3, 3, false);
							}
							for (int k = 0; k < 3; k++) {
								gfx7.setColor(colorPalette2[k]);
								gfx7.drawRect(k, k, minimapWidth - (k << 1), minimapHeight - (k << 1), true);
							}
							// Each visible monster is a 3 by 3 dot centred on its tile.
							for (int k = 0; k < shown.size(); k++) {
								Character ch = (Character)shown.get(k);
								gfx7.setColor(ch.getColorMiniMap());
								gfx7.fillRect(ch.x / 16 - 1, ch.y / 16 - 1, 3, 3, true);
							}
						}
						gfx7.setColor(16777215);
						// The player marker is a 5 by 5 square with a 3 by 3 centre.
						gfx7.fillRect(playerCol, playerRow - 2, 5, 5, true);
						gfx7.setColor(255);
						gfx7.fillRect(playerCol + 1, playerRow - 1, 3, 3, true);
						scene3.drawMinimapMarks(gfx7);
						scene3.drawMarker(gfx7, null, 1);
						gfx7.setColor(16516117);
						if (player.waypoints != null) {
							if (scene3.cursor != null) {
								gfx7.setColor(15198737);
								gfx7.fillRect(scene3.cursor.x, scene3.cursor.y, 3, 3, false);
								scene3.pathFinder.x = (short)scene3.cursor.x;
								scene3.pathFinder.y = (short)scene3.cursor.y;
							}
							int length = player.waypoints.length;
							for (int k = 0; k < length; k++) {
								gfx7.setColor(15198737);
								// each waypoint packs its column in the high byte and its row in the low byte
								byte pointX = (byte)(mapShiftX + (player.waypoints[k] >> 8));
								byte pointY = (byte)(mapShiftY + (player.waypoints[k] & 0xff));
								if (pointX != -1) {
									gfx7.fillRect(pointX + 1, pointY + 1, 1, 1, false);
								}
							}
						}
						gfx7.setColor(16317005);
						MapData.overlay.apply();
						Graphics.resetClip();
						Game.applyTransform(gfx7);
						Fonts.caption.draw(gfx7, infoText, 1, Game.screenHeight - (TextRenderer.small.getHeight() << 1), 0, false);
					}
					this.drawMapOverlay(graphics);
				}
			}
			catch (Exception exception) {
			}
			// target info panel
			try {
				Graphics gfx7 = graphics;
				GameScreen scene3 = this;
				// The target panel is skipped when multi-target is on, when the target is beyond
				// 192, or when the target is targetable.
				if (!flagMultiTarget && (scene3.target == null || CombatUtil.distanceBetween(player, scene3.target) <= 192) && (scene3.target == null || !scene3.target.isTargetable())) {
					if (scene3.target == null) {
						Game.applyTransform(gfx7);
						drawLabel(gfx7, infoText, Game.screenWidth - 2, 2, 1, TextRenderer.normal, false);
					}
					if ((scene3.target == null || scene3.target.kind != 1 || scene3.target.getHp() >= 0) && scene3.target != null && (scene3.target.kind != 1 || scene3.target.getState() != 8)) {
						if (scene3.target.isFriendly()) {
							Game.applyTransform(gfx7);
							drawLabel(gfx7, scene3.target.getName(), Game.screenWidth - 2 - minimapWidth, 2, 1, TextRenderer.normal, false);
						} else if (scene3.target.kind != 2 && scene3.target.kind <= 2 && !scene3.target.isFriendly()) {
							if (scene3.target.getHp() >= 0 && scene3.target.getMaxHp() > 0) {
								Game.applyTransform(gfx7);
								if (scene3.target.getTypeMove() == 5) {
									TextRenderer nameFont = TextRenderer.normal;
									if (scene3.target.getColorName() == 1) {
										nameFont = TextRenderer.gold;
									}
									if (scene3.target.getColorName() == 2) {
										nameFont = TextRenderer.blue;
									}
									if (scene3.target.getColorName() == 3) {
										nameFont = TextRenderer.red;
									}
									drawLabel(gfx7, scene3.target.getName(), Game.screenWidth - 5 - minimapWidth, 2, 1, nameFont, false);
								} else {
									gfx7.drawRegion(barImages[2], 0, 0, 62, 9, 0, Game.screenWidth - 65 - minimapWidth, 14, 0, false);
									int fullWidth = Graphics.imageWidth(barImages[1]);
									int barWidth;
									// The width is computed in long so that fullWidth * hp cannot
									// overflow int. It is then clamped to between 3 and fullWidth.
									// For example, width 60 with hp 250 of 1000 gives 15.
									if ((barWidth = (int)(((long)fullWidth * (long)scene3.target.getHp()) / (long)scene3.target.getMaxHp())) <= 3) {
										barWidth = 3;
									} else if (barWidth > fullWidth) {
										barWidth = fullWidth;
									}
									TextRenderer nameFont = TextRenderer.normal;
									if (scene3.target.getColorName() == 1) {
										nameFont = TextRenderer.gold;
									}
									if (scene3.target.getColorName() == 2) {
										nameFont = TextRenderer.blue;
									}
									if (scene3.target.getColorName() == 3) {
										nameFont = TextRenderer.red;
									}
									gfx7.drawRegion(barImages[1], 0, 0, barWidth, 7, 0, Game.screenWidth - 64 - minimapWidth, 15, 0, false);
									Fonts.normal.draw(gfx7, String.valueOf(formatCount(scene3.target.getHp())) + "/" + formatCount(scene3.target.getMaxHp()), Game.screenWidth - 64 + 30 - minimapWidth, 14, 2, false);
									// The name moves 10 pixels left when an element icon is drawn
									// beside it.
									int nameOffset = 0;
									if (scene3.target.kind == 1) {
										if (scene3.target.getHeNguHanh() >= 0) {
											nameOffset = 10;
										}
									}
									int levelWidth;
									if (scene3.target.getColorName() != 0) {
										TextRenderer.outline.draw(gfx7, scene3.target.getName(), Game.screenWidth - 2 + 1 - 3 - minimapWidth, 2, 1, false);
										TextRenderer.title.draw(gfx7, scene3.target.getName(), Game.screenWidth - 2 - 3 - minimapWidth, 1, 1, false);
										levelWidth = Fonts.normal.measure(String.valueOf(scene3.target.getLevel())) + 2;
										Fonts.normal.draw(gfx7, String.valueOf(scene3.target.getLevel()), Game.screenWidth - 6 - minimapWidth, 24, 1, false);
									} else {
										drawLabel(gfx7, scene3.target.getName(), Game.screenWidth - 2 - 3 - nameOffset - minimapWidth, 1, 1, nameFont, false);
										if (scene3.target.getColorName() == 1) {
											Fonts.gold.draw(gfx7, String.valueOf(scene3.target.getLevel()), Game.screenWidth - 6 - minimapWidth, 24, 1, false);
										} else if (scene3.target.getColorName() == 3) {
											Fonts.red.draw(gfx7, String.valueOf(scene3.target.getLevel()), Game.screenWidth - 6 - minimapWidth, 24, 1, false);
										} else if (scene3.target.getColorName() == 0) {
											Fonts.normal.draw(gfx7, String.valueOf(scene3.target.getLevel()), Game.screenWidth - 6 - minimapWidth, 24, 1, false);
										} else {
											drawLabel(gfx7, String.valueOf(scene3.target.getLevel()), Game.screenWidth - 5 - minimapWidth, 21, 1, nameFont, false);
										}
										// levelWidth places the level icon just left of the level
										// number.
										levelWidth = nameFont.measure(String.valueOf(scene3.target.getLevel())) + 2;
									}
									if (scene3.target != null && scene3.target.kind == 1 && scene3.target.getHeNguHanh() >= 0) {
										gfx7.drawRegion(elementIcon, 0, 10 * scene3.target.getHeNguHanh(), 10, 10, 0, Game.screenWidth - 12 - minimapWidth, 2, 1, false);
									}
									gfx7.drawImage(levelIcon, Game.screenWidth - 15 - levelWidth - minimapWidth, 25, 0, false);
								}
							}
						} else if (scene3.target.kind <= 2) {
							Game.applyTransform(gfx7);
							drawLabel(gfx7, scene3.target.getName(), Game.screenWidth - 2 - minimapWidth, 2, 1, TextRenderer.normal, false);
						}
					}
				}
				Game.applyTransform(graphics);
			}
			catch (Exception exception) {
			}
			// player status bars
			Graphics gfx8 = graphics;
			GameScreen scene4 = this;
			// The status bars are hidden only while online at zoom above 1 with the HUD shown and
			// the focus on the current user, or during a map transition.
			if ((!Game.online || Graphics.zoom <= 1 || Settings.hideHud || !Game.focus.equals(Session.currentUser())) && !MapData.isTransition()) {
				Game.applyTransform(gfx8);
				gfx8.drawImage(barImages[0], 0, 0, Graphics.anchorRight | Graphics.anchorBottom, true);
				gfx8.drawRegion(barImages[2], 0, 0, Graphics.imageWidth(barImages[2]), Graphics.imageHeight(barImages[2]) / 2, 0, 47, 4, 0, false);
				gfx8.drawRegion(barImages[2], 0, Graphics.imageHeight(barImages[2]) / 2, Graphics.imageWidth(barImages[2]), Graphics.imageHeight(barImages[2]) / 2, 0, 47, 15, 0, false);
				if (player.hp > 0 && player.maxHp > 0) {
					int hpWidth;
					// The bars are 60 pixels wide and clamped to between 1 and 60. For example, hp
					// 45 of 90 gives 30. A zero or negative hp or maxHp draws no bar.
					if ((hpWidth = player.hp * 60 / player.maxHp) <= 0) {
						hpWidth = 1;
					} else if (hpWidth > 60) {
						hpWidth = 60;
					}
					gfx8.drawRegion(barImages[1], 0, 0, hpWidth, Graphics.imageHeight(barImages[1]) / 2, 0, 48, 5, 0, true);
				}
				if (player.mp > 0 && player.maxMp > 0) {
					int mpWidth;
					if ((mpWidth = player.mp * 60 / player.maxMp) <= 0) {
						mpWidth = 1;
					} else if (mpWidth > 60) {
						mpWidth = 60;
					}
					gfx8.drawRegion(barImages[1], 0, Graphics.imageHeight(barImages[1]) / 2, mpWidth, Graphics.imageHeight(barImages[1]) / 2, 0, 48, 16, 0, true);
				}
				if (player.clock >= 0) {
					int[] time = player.getTime();
					Fonts.small[0].draw(gfx8, String.valueOf(time[0]) + " : " + time[1], 5, 44, 0, false);
				}
				String goldTime;
				if (!(goldTime = player.getGoldTime()).equals("")) {
					Fonts.small[0].draw(gfx8, goldTime, 5, 54, 0, false);
					Fonts.small2[0].draw(gfx8, Entity.bonusText, 5, 68, 0, false);
				}
				if (Game.tick % 10 > 3) {
					short s1 = player.posX;
					short s2 = player.posY;
				}
				Game.applyTransform(gfx8);
				gfx8.setClip(5, 1, 30, 34);
				if (Settings.hideHud || Settings.compactMode) {
					gfx8.fillRect(0, 0, 0, 0, false);
				}
				player.drawStats(gfx8, 17, 60);
				Game.applyTransform(gfx8);
				Fonts hpFont = Fonts.normal;
				if (scene4.hpBlink > 0) {
					if (scene4.hpBlinkColor == 1) {
						hpFont = Fonts.gold;
					} else if (scene4.hpBlinkColor == 2) {
						hpFont = Fonts.blue;
					}
				}
				hpFont.draw(gfx8, String.valueOf(formatCount(player.hp)) + "/" + formatCount(player.maxHp), 77, 5 + cameraShakeY - 1, 2, false);
				Fonts mpFont = Fonts.normal;
				if (scene4.mpBlink > 0) {
					int blinkColor = scene4.mpBlinkColor;
					int blinkColor2 = scene4.mpBlinkColor;
				}
				mpFont.draw(gfx8, String.valueOf(formatCount(player.mp)) + "/" + formatCount(player.maxMp), 77, 16 + cameraShakeY - 1, 2, false);
				Fonts levelFont;
				(levelFont = Fonts.normal).draw(gfx8, String.valueOf(player.bonusPoints) + "+" + player.getPercent(), 48, 25, 0, false);
				gfx8.drawImage(levelIcon, 36, 26, 0, false);
				if (player.exp > 0) {
					// The experience bar uses exp / 10 as a percentage of maxBarWidth. For
					// example, exp 500 with maxBarWidth 60 gives 30. Integer division leaves exp
					// below 10 at width 0.
					int expWidth = player.exp / 10 * scene4.maxBarWidth / 100;
					if (Settings.compactMode) {
						gfx8.setColor(-14429405);
						gfx8.fillRect(35, 34, expWidth, 1, false);
						gfx8.setColor(-15836390);
						gfx8.fillRect(35, 34, expWidth, 1, false);
					} else {
						gfx8.setColor(-14429405);
						gfx8.fillRect(35, 34, expWidth, 1, false);
					}
				}
				if (scene4.buffCount > 0) {
					Fonts statusFont = Fonts.normal;
					if (scene4.levelIndex == 1) {
						statusFont = Fonts.blue;
					} else if (scene4.levelIndex == 2) {
						statusFont = Fonts.gold;
					} else if (scene4.levelIndex == 3) {
						statusFont = Fonts.purple;
					}
					statusFont.draw(gfx8, scene4.statusText, 90, 25, 0, false);
				}
			}
			// The base screen draws after the status bars and before the buttons and panels, which
			// stay on top.
			super.render(graphics);
			ObjectList items = this.itemsList;
			Game.applyTransform(graphics);
			if (MapData.isTransition() && Game.online && this.autoMoveX != null) {
				this.itemSlotC.render(graphics);
				this.autoMoveX.render(graphics);
			}
			Game.applyTransform(graphics);
			Graphics gfx9 = graphics;
			GameScreen scene5 = this;
			if (player.stage < 10 && scene5.firstButton != null) {
				scene5.firstButton.render(gfx9);
			}
			if (!flagMultiTarget && Game.focus == scene5) {
				if (scene5.healAura != null) {
					scene5.healAura.render(gfx9);
				}
				if (scene5.autoToggle != null) {
					scene5.autoToggle.render(gfx9);
				}
				if (scene5.mapToggle != null) {
					scene5.mapToggle.render(gfx9);
				}
			}
			this.drawPanel(graphics);
			if (this.attackEnabled) {
				this.chatBox.render(graphics);
			}
			if (this.chatPending) {
				this.chatField.render(graphics);
			}
			Graphics gfx10 = graphics;
			GameScreen scene6 = this;
			// The gold counter and health bars show only when this scene has focus and no menu,
			// shop, dialog, chat or input box is open.
			if (!MapData.isTransition() && !flagMultiTarget && (Game.focus == null || Game.focus == scene6) && scene6.battleState != 2 && !Game.menu.open && !Game.shop.open && !Player.godMode && Game.dialogOwner == null && (!scene6.attackEnabled && !scene6.chatPending) && !Game.chat.visible && (Game.focus == null || Game.focus == scene6)) {
				gfx10.drawImage(countIcon, 2, Game.screenHeight - 5 - 4, 0, false);
				Fonts.gold.draw(gfx10, String.valueOf(gold), 2 + Graphics.imageWidth(countIcon) + 2, Game.screenHeight - 5 - 5, 0, false);
				scene6.drawHealthBars(gfx10);
			}
			Graphics gfx11 = graphics;
			if (showBanner) {
				gfx11.drawImage(bannerImage, Game.screenWidth - 104, 35, 0, false);
			}
			if (dialog2 != null) {
				dialog2.render(graphics, Game.screenWidth / 2 - 31, Game.screenHeight - 30);
			}
			this.drawOverlays(graphics);
			n = 0;
			if (!MapData.isLocked() && cooldownTimer <= 0 && autoMode && !flagMultiTarget && player.getState() != 3 && Game.focus == this && (this.target == null || this.target != null && this.target.isTargetable())) {
				// The auto icon switches frames once animTick passes 20, while the attack icon
				// below uses the opposite test. This makes the two alternate.
				if (this.animTick > 20) {
					n = 1;
				}
				graphics.drawRegion(autoAttackIcon, 0, n * 19, 18, 19, 0, Game.screenWidth - Graphics.imageWidth(autoAttackIcon) - 5 - minimapWidth, 5, 0, false);
			}
			if (debugFlag > 0 && !flagMultiTarget && player.getState() != 3 && Game.focus != null && Game.focus.equals(this)) {
				int frame = 0;
				if (this.animTick < 20) {
					frame = 1;
				}
				graphics.drawRegion(attackIcon, 0, frame * 13, 18, 13, 0, Game.screenWidth - 5 - minimapWidth - attackIcon.getWidth(), minimapHeight - attackIcon.getHeight() / 2, 0, false);
			}
			Graphics gfx12 = graphics;
			GameScreen scene7 = this;
			if (!flagMultiTarget && (Game.focus == null || Game.focus == scene7) && scene7.battleState != 2 && !Game.menu.open && !Game.shop.open && !Player.godMode && Game.dialogOwner == null && (!scene7.attackEnabled && !scene7.chatPending) && !Game.chat.visible) {
				if (Entity.pending > 0 || Entity.queued > 0 && Entity.queueSize > 1) {
					gfx12.drawImage(imgPlus, 67, Game.screenHeight - 5 - 4, 0, false);
				}
				if (Game.menu.hotkeys[0]) {
					gfx12.drawImage(imgAuto, 77, Game.screenHeight - 5 - 4, 0, false);
				}
				Fonts.normal.draw(gfx12, String.valueOf(player.x / 16) + "/" + player.y / 16, 34, Game.screenHeight - 5 - 5, 0, false);
			}
			if (Settings.hideHud && Game.chat.visible && Game.focus != Session.currentUser() && !flagMultiTarget) {
				graphics.shadeRect(0, 0, Game.screenWidth, Game.screenHeight, false);
			}
			// on-screen direction pad
			if (Game.online && Game.focus == this) {
				Graphics gfx13 = graphics;
				GameScreen scene8 = this;
				if (!this.hidePad && !Settings.hideHud && !Game.menu.open && !Game.chat.visible && !Game.shop.open && !Player.godMode && scene8.battleState != 2 && Game.dialogOwner == null && (!scene8.attackEnabled && !scene8.chatPending)) {
					gfx13.drawImage(frameImages2[0], 20, padY, 0, false);
					if (facing == 0) {
						gfx13.drawImage(frameImages2[1], iconX + 16, iconY, 0, false);
					}
					if (facing == 1) {
						gfx13.drawRegion(frameImages2[1], 0, 0, Graphics.imageWidth(frameImages2[1]), Graphics.imageHeight(frameImages2[1]), 7, iconX + 50, iconY + 15, 0, false);
					}
					if (facing == 2) {
						gfx13.drawRegion(frameImages2[1], 0, 0, Graphics.imageWidth(frameImages2[1]), Graphics.imageHeight(frameImages2[1]), 4, iconX + 1, iconY + 15, 0, false);
					}
					if (facing == 3) {
						gfx13.drawRegion(frameImages2[1], 0, 0, Graphics.imageWidth(frameImages2[1]), Graphics.imageHeight(frameImages2[1]), 3, iconX + 16, iconY + 49, 0, false);
					}
					if (!MapData.isTransition() && !Game.online) {
						gfx13.drawImage(animFrames[scene8.autoMove ? 1 : 0], dialogX, dialogY, 0, false);
					}
				}
			}
			Graphics gfx14 = graphics;
			ItemTemplate item;
			// The quick item icon needs a set id and a template that has an icon.
			if (this.quickItemId != -1 && !flagMultiTarget && (item = Database.find(this.quickItemId)) != null && item.icon != null) {
				gfx14.drawImage(item.icon, 125, 2, 0, false);
				if (Player.potions != null && Player.potions.count > 0) {
					Fonts.normal.draw(gfx14, String.valueOf(Player.potions.count), 143, 6, 0, false);
				}
			}
		}
		catch (Exception exception) {
		}
	}

}
