package game.scene;

import engine.Graphics;
import engine.LookupTable;
import engine.MapData;
import engine.ObjectList;
import engine.Settings;
import game.client.core.Game;
import game.client.logic.CombatUtil;
import game.client.logic.Distance;
import game.client.model.Animation;
import game.client.model.AreaNpc;
import game.client.model.Character;
import game.client.model.Dialog;
import game.client.model.Effect;
import game.client.model.Entity;
import game.client.model.GameListener;
import game.client.model.Item;
import game.client.model.Marker;
import game.client.model.NpcCharacter;
import game.client.model.Player;
import ui.TextBox;

/**
 * Gameplay screen. Each update does target selection, text box input, touch HUD and pad handling,
 * world taps, keyboard skills and step movement, in that order.
 */
public final class GameScreen extends BaseScreen implements GameListener {
	public static String infoText = "";
	public int counter;
	public int firstRow;
	public int attackRange;
	public int colCount;
	public ObjectList monsters = new ObjectList();
	public ObjectList attackTargets = new ObjectList();
	public static ObjectList effects2 = new ObjectList();
	public ObjectList projectiles = new ObjectList();
	public int cooldownTicks = 0;
	public boolean active = true;
	public boolean paused;
	public static ObjectList itemList = new ObjectList();
	private int cooldown;
	private boolean moveDone;
	public short lastDirection = -1;
	public static javax.a.a.a_2 hoverTarget;
	public static javax.a.a.a_2 buttonIcon;
	public boolean attackEnabled = false;
	public boolean chatPending;
	public TextBox chatBox = new TextBox();
	public TextBox chatField = new TextBox();
	public boolean flagL1;
	public static javax.a.a.a_2[] frameImages;
	public static javax.a.a.a_2[] buttonSprites;
	public static javax.a.a.a_2[] sprites;
	private static javax.a.a.a_2[] animFrames;
	public static javax.a.a.a_2 arrowImage;
	private int attackCooldown;
	private boolean clickHandled;
	private boolean seekingTarget;
	public Character target;
	public static ObjectList pendingSkills;
	public static boolean flagMultiTarget;
	private static boolean autoMove2;
	public static int lastX;
	public static ObjectList lastObjects;
	private int dragStartX;
	private int dragStartY;
	private int dragTarget;
	public static Item cmdRight;
	public static LookupTable moveRoute;
	public static LookupTable regionIndex;
	private int[] directionSlots = {4, 6, 2, 8}; // keyDown indices for the four directions
	private int barOffset;
	private int retargetTicks;
	public String statusText = "";
	public static Character forcedTarget;
	private Animation firstButton;
	public Animation bodyEffect;
	public static Dialog dialog2;
	public short facing;
	private static int hudLeft;
	private static int hudTop;
	private static int menuLeft;
	private static int menuTop;
	private static int bagLeft;
	private static int bagTop;
	private static int mapLeft;
	private static int mapTop;
	private static int helpLeft;
	private static int helpTop;
	private static int dialogX;
	private static int dialogY;
	private static int lineX;
	private static int iconX;
	private static int iconY;
	private boolean actionTaken;
	private int pressedSlot = -1;
	private Marker mapOrigin;
	private static int minimapWidth;
	private static int effectsY;
	/**
	 * Key codes in skill-index order. keyCodesB puts 5 first to match the HUD button order used in
	 * demo mode.
	 */
	private int[] keyCodesA = {1, 3, 5, 7, 9};
	private int[] keyCodesB = {5, 1, 3, 7, 9};
	public static boolean walkLocked;
	private Marker cursor;
	private Effect pathFinder;
	private short hoverX;
	private short hoverY;
	private short dragX;
	private short dragY;
	private byte keyDirection;
	private byte moveCounter;
	private short animX;
	private short animY;
	public static Player player;
	private int savedX;
	private int savedY;
	public boolean followingPath;
	public boolean autoAttack;
	public boolean autoMove;

	@Override
	public final void update() {
		if (flagMultiTarget) {
			this.barOffset = 0;
		} else {
			if (this.seekingTarget) {
				if (this.target != null && this.target.kind == 0) {
					this.target.refreshState();
				}

				// A dead target that is still attacking or moving is dropped beyond 60 px. Any
				// target beyond 192 px is dropped below, and seeking stops.
				if (this.target != null && this.target.isDead() && (this.target.isAttacking() || this.target.isMoving()) && CombatUtil.distance(player, this.target) > 60) {
					this.target = null;
				}

				if (this.target != null && CombatUtil.distance(player, this.target) > 192) {
					this.target = null;
					this.seekingTarget = false;
				}
			}

			if (this.target != null) {
				// Only kinds 0 and 1 get a health-based offset. A kind-1 target with zero max hp
				// keeps the previous offset.
				if (this.target.kind != 0 && this.target.kind != 1) {
					this.barOffset = 0;
				} else if (this.target.getMaxHp() > 0) {
					// Long arithmetic keeps hp * 4 from overflowing int. With hp 50 of 100 this
					// gives 2, then |2 - 3| = 1. Full hp gives 4, clamped to 3, then 0. Zero hp
					// gives 3. So a fuller target gives a smaller offset.
					this.barOffset = (byte)(int)(this.target.getHp() * 4L / (long)this.target.getMaxHp());
					if (this.barOffset > 3) {
						this.barOffset = 3;
					}

					this.barOffset = (byte)Math.abs(this.barOffset - 3);
				}
			} else {
				this.barOffset = 0;
			}

			if (forcedTarget == null && Game.modal == null) {
				if ((this.target == null || this.target != null && CombatUtil.distance(player, this.target) > 192) && !this.seekingTarget) {
					this.seekingTarget = true;
				}

				// With the reset to 30 below, the nearest-enemy scan runs once every 30 updates
				// while seeking.
				if (this.retargetTicks >= 0) {
					--this.retargetTicks;
				}

				if (this.seekingTarget && this.retargetTicks <= 0 && !this.autoAttack) {
					// Start with a sentinel above any expected distance. An index of -1 means no
					// candidate qualified.
					int nearestDistance = 100000000;
					int nearestIndex = -1;
					this.retargetTicks = 30;

					for (int i = 0; i < this.monsters.size(); ++i) {
						Character candidate;
						int distance;
						// Candidates are skipped if they are null or the player, or if they are
						// kind 0, not dead and refreshState returns false. Kind 1 candidates are
						// also skipped in states 1, 5 or 8 or move types 4 or 6. refreshState runs
						// as a side effect for each living kind-0 candidate.
						if ((candidate = (Character)this.monsters.get(i)) != null && !candidate.equals(player) && (candidate.kind != 0 || candidate.isDead() || candidate.refreshState()) && (candidate.kind != 1 || candidate.getState() != 1 && candidate.getState() != 5 && candidate.getState() != 8 && candidate.getTypeMove() != 4 && candidate.getTypeMove() != 6) && (distance = CombatUtil.distance(player, candidate)) < nearestDistance) {
							nearestDistance = distance;
							nearestIndex = i;
						}
					}

					if (nearestIndex == -1) {
						this.seekingTarget = false;
					}

					Character candidate;
					// The nearest candidate is checked again before it replaces the target. It
					// must differ from the current target, be selectable, and if dead lie within
					// 60 px. Otherwise the old target stays.
					if (nearestIndex != -1 && !(candidate = (Character)this.monsters.get(nearestIndex)).equals(this.target) && (candidate.kind != 1 || candidate.getState() != 1 && candidate.getState() != 5 && candidate.getState() != 8 && candidate.getTypeMove() != 4 && candidate.getTypeMove() != 6) && (!candidate.isDead() || CombatUtil.distance(candidate, player) <= 60) && candidate.isSelectable()) {
						this.target = candidate;
					}
				}
			}
		}

		// This is reset every update. When set, the pointer is over the button sized by
		// animFrames[0], and the whole tap handling block below is skipped.
		this.clickHandled = false;
		if (Game.modal == null && Game.hitTest(dialogX, dialogY, Graphics.widthOf(animFrames[0]), Graphics.heightOf(animFrames[0]), 0) && Game.isPointerReady() && !MapData.isLoading()) {
			this.clickHandled = true;
			if (!Game.lock.locked && Game.modal == null && !Game.dialogState.open && Game.pressed[0] && Game.justPressed[0] && player.getState() != 3) {
				Game.actions.clearActions();
			}
		}

		if (Game.hitTest(0, 0, 35, 35, 0) && !MapData.isLoading() && Game.pressed[0] && Game.justPressed[0]) {
			this.firstButton.advance();
		}

		// Each choice consumes the tap and ends the update so it cannot reach world input. For
		// choice 1 the text is read and the box emptied before handleCommand runs.
		if (this.attackEnabled && Game.inputEnabled && Game.justPressed[0]) {
			switch (Game.dialogChoice()) {
			case 0:
				Game.clearTouch();
				Game.closeMenu();
				this.attackEnabled = false;
				Game.justPressed[0] = false;
				return;
			case 1: {
				String text = this.chatBox.getText();
				this.chatBox.setText("");
				this.handleCommand(text);
				Game.justPressed[0] = false;
				return;
			}
			case 2:
				this.chatBox.clear();
				Game.justPressed[0] = false;
				return;
			default:
				break;
			}
		}

		if (this.chatPending && Game.inputEnabled && Game.justPressed[0]) {
			switch (Game.dialogChoice()) {
			case 0:
				Game.clearTouch();
				Game.closeMenu();
				this.chatPending = false;
				Game.justPressed[0] = false;
				return;
			case 1: {
				String text = this.chatField.getText();
				this.chatField.setText("");
				this.handleCommand(text);
				Game.justPressed[0] = false;
				return;
			}
			case 2:
				this.chatField.clear();
				Game.justPressed[0] = false;
				return;
			default:
				break;
			}
		}

		// a tap above an open text box closes it
		if (this.attackEnabled && Game.inputEnabled) {
			if (Game.justPressed[0] && Game.mouseY[0] < this.chatBox.top) {
				this.attackEnabled = false;
				this.chatBox.setText("");
				Game.justPressed[0] = false;
			}
			// While the box is open the update always ends here, so no tap, keyboard or movement
			// handling runs.
			return;
		}

		if (this.chatPending && Game.inputEnabled) {
			if (Game.justPressed[0] && Game.mouseY[0] < this.chatField.top) {
				this.chatPending = false;
				this.chatField.setText("");
				Game.justPressed[0] = false;
			}
			// The same holds for the chat field.
			return;
		}

		clickInput: {
			if (!this.clickHandled) {
				if (dialog2 == null && (!flagMultiTarget || player.path == null) && !Game.actions.busy && Game.modal == null && (!Game.dialogState.open && !Game.lock.locked && Game.modal == null)) {
					this.actionTaken = false;

					for (int i = 0; i < Game.touched.length; ++i) {
						if (!this.autoMove) {
							if (Game.touched[i] && !Settings.demo) {
								this.pressedSlot = i;
								// virtual direction pad
								if (Game.hitTest(0, lineX - 10, 100, 84, i)) {
									// A 10 px dead zone around the pad centre (iconX + 32, iconY +
									// 32) swallows the touch without choosing a direction.
									if (CombatUtil.pointDistance(iconX + 32, iconY + 32, Game.mouseX[i], Game.mouseY[i]) > 10) {
										int angle;
										// Angle bands: (45,135] gives 3, (135,225] gives 0,
										// (225,315] gives 2, and anything else gives 1. Through
										// directionSlots these map to keyDown[8], [4], [2] and
										// [6]: step +y, -x, -y and +x in the movement code below.
										int direction = (angle = Distance.angle(Game.mouseX[i] - (iconX + 32), Game.mouseY[i] - (iconY + 32))) > 45 && angle <= 135 ? 3
												: angle > 135 && angle <= 225 ? 0 : angle > 225 && angle <= 315 ? 2 : 1;
										Game.clearTouch();
										if (direction == 0) {
											menuChoice = 2;
										} else if (direction == 1) {
											menuChoice = 1;
										} else if (direction == 2) {
											menuChoice = 0;
										} else {
											menuChoice = 3;
										}

										this.actionTaken = true;
										// Both cooldowns are set to 3. attackCooldown then needs
										// four decrements (3 down to -1) before a world tap can
										// target again.
										this.attackCooldown = 3;
										this.cooldown = 3;
										Game.keyDown[this.directionSlots[direction]] = true;
									} else {
										Game.clearTouch();
									}
								}
							} else if (this.pressedSlot == i) {
								this.pressedSlot = -1;
								iconX = 20;
								iconY = lineX;
								this.dragStartX = 0;
								this.dragStartY = -1;
								this.dragTarget = -1;
							}
						}

						if (Game.containsTouch(0, 0, 34, 34, i)) {
							menuChoice = 9;
							this.actionTaken = true;
						} else {
							boolean touching = Game.touched[i];
						}

						// HUD buttons set menuChoice 4 to 8, which demo mode shifts to 0 to 4. The
						// keys they mark consumed (5, 1, 3, 7, 9) follow keyCodesB order, so a
						// button and its key pass the same index to autoUseSkill.
						if (Game.justPressed[i] && Game.hitTest(hudLeft, hudTop, 42, 42, i) && Game.isPointerReady()) {
							this.cooldown = 3;
							menuChoice = 4;
							if (Settings.demo) {
								menuChoice -= 4;
							}

							this.autoUseSkill(menuChoice);
							this.actionTaken = true;
							if (Game.pressed[i] && Game.justPressed[i] && !Settings.demo) {
								Game.keyConsumed[5] = true;
							}

							Game.justPressed[i] = false;
						}

						if (Game.justPressed[i] && Game.hitTest(menuLeft - 15, menuTop - 15, 30, 30, 0) && Game.isPointerReady()) {
							this.cooldown = 3;
							menuChoice = 5;
							if (Settings.demo) {
								menuChoice -= 4;
							}

							this.autoUseSkill(menuChoice);
							this.actionTaken = true;
							if (Game.pressed[i] && Game.justPressed[i]) {
								Game.keyConsumed[1] = true;
							}

							Game.justPressed[i] = false;
						}

						if (Game.justPressed[i] && Game.hitTest(bagLeft - 15, bagTop - 15, 30, 30, i) && Game.isPointerReady()) {
							this.cooldown = 3;
							menuChoice = 6;
							if (Settings.demo) {
								menuChoice -= 4;
							}

							this.autoUseSkill(menuChoice);
							this.actionTaken = true;
							if (Game.pressed[i] && Game.justPressed[i]) {
								Game.keyConsumed[3] = true;
							}

							Game.justPressed[i] = false;
						}

						if (Game.justPressed[i] && Game.containsTouch(mapLeft - 15, mapTop - 15, 30, 30, i) && Game.isPointerReady()) {
							this.cooldown = 3;
							menuChoice = 7;
							if (Settings.demo) {
								menuChoice -= 4;
							}

							this.autoUseSkill(menuChoice);
							this.actionTaken = true;
							if (Game.pressed[i] && Game.justPressed[i]) {
								Game.keyConsumed[7] = true;
							}

							Game.justPressed[i] = false;
						}

						if (Game.justPressed[i] && Game.containsTouch(helpLeft - 15, helpTop - 15, 30, 30, i) && Game.isPointerReady()) {
							this.cooldown = 3;
							menuChoice = 8;
							if (Settings.demo) {
								menuChoice -= 4;
							}

							this.autoUseSkill(menuChoice);
							this.actionTaken = true;
							if (Game.pressed[i] && Game.justPressed[i]) {
								Game.keyConsumed[9] = true;
							}

							Game.justPressed[0] = false;
						}

						if (!Game.touched[i] && menuChoice == 9 && this.popup != null) {
							this.popup.update();
						}

						// Any pressed slot clears the four direction flags that the pad sets
						// above.
						if (Game.pressed[i]) {
							Game.keyDown[8] = false;
							Game.keyDown[6] = false;
							Game.keyDown[4] = false;
							Game.keyDown[2] = false;
						}
					}
				}

				// World taps count only if no button took the tap. The hit-test exclusions keep a
				// tap on a HUD, menu, bag, map, help or arrow button from also walking or
				// targeting.
				if (!this.actionTaken) {
					if (!Game.actions.busy && (!flagMultiTarget || autoMove2) && (Game.overlay == null || !Game.overlay.visible) && !Player.inMenu
							&& Game.modal == null && !Game.lock.locked && !Game.dialogState.open
							&& !Game.hitTest(hudLeft, hudTop, 50, 50, 0) && !Game.hitTest(helpLeft - 14, helpTop - 14, 28, 28, 0)
							&& !Game.hitTest(mapLeft - 14, mapTop - 14, 28, 28, 0) && !Game.hitTest(bagLeft - 14, bagTop - 14, 28, 28, 0)
							&& !Game.hitTest(menuLeft - 14, menuTop - 14, 28, 28, 0)
							&& !Game.hitTest(Game.viewWidth - Graphics.widthOf(arrowImage) - 5 - minimapWidth, 5, 30, 30, 0) && dialog2 == null
							&& (!Game.hitTest(Game.viewWidth - 30, 40, 30, 30, 0) || Settings.demo)) {
						if (this.attackCooldown >= 0) {
							--this.attackCooldown;
						}

						if (Game.hitTest(0, 0, Game.viewWidth, Game.viewHeight, 0)) {
							// a short tap on the minimap walks to that tile unless it lies inside an NPC's area
							if (Game.hitTest(this.mapOrigin.x, this.mapOrigin.y, minimapWidth, effectsY, 0) && Game.justPressed[0]) {
								// A press that moved less than 10 px on both axes counts as a tap.
								// Anything longer is treated as a drag and ignored here.
								int dragDx = Game.releaseX[0] - Game.mouseX[0];
								int dragDy;
								if (Distance.abs(dragDy = Game.releaseY[0] - Game.mouseY[0]) < 10 && Distance.abs(dragDx) < 10) {
									if (this.cursor == null) {
										this.cursor = new Marker(0, 0);
									}

									// One minimap pixel is one tile. The tile is turned into a
									// world point 2 px inside it, so tile (5,7) becomes (82,114).
									// The same point is used for the block test and the NPC area
									// test.
									this.cursor.x = (short)(0 + Game.mouseX[0] - this.mapOrigin.x);
									this.cursor.y = (short)(0 + Game.mouseY[0] - this.mapOrigin.y);
									player.path = null;
									if (!MapData.isBlocked((this.cursor.x << 4) + 2, (this.cursor.y << 4) + 2, 2)) {
										int targetX = (this.cursor.x << 4) + 2;
										int targetY = (this.cursor.y << 4) + 2;
										boolean insideArea = false;
										if (this.attackTargets.size() != 0) {
											int count = this.attackTargets.size();
											for (int j = 0; j < count; ++j) {
												Character npc;
												NpcCharacter area;
												// Area limits are inclusive on all four sides. A
												// target point inside any NPC area cancels the
												// minimap walk and lets the tap fall through to the
												// targeting code.
												if ((npc = (Character)this.attackTargets.get(j)) != null
														&& targetX >= (area = (AreaNpc)npc).getLimxL() && targetX <= area.getLimxR()
														&& targetY >= area.getLimyU() && targetY <= area.getLimyD()) {
													insideArea = true;
													break;
												}
											}
										}

										if (!insideArea) {
											player.lastPosX = player.posX;
											player.lastPosY = player.posY;
											player.lastTileX = player.posX;
											player.lastTileY = player.posY;
											this.pathFinder.mode = 8;
											// The route runs from the player's current tile (pixel
											// / 16) to the tapped tile. The tap is consumed so no
											// targeting runs on it this update.
											player.path = this.findPath(player.posX / 16, player.posY / 16, this.cursor.x, this.cursor.y);
											player.stepCount = 0;
											Game.justPressed[0] = false;
											break clickInput;
										}
									}
								}
							}

							// Any world tap stops automatic target seeking.
							this.seekingTarget = false;
							if (this.attackCooldown < 0 && Game.justPressed[0]) {
								int worldX = viewOffsetX + Game.mouseX[0];
								int worldY = viewOffsetY + Game.mouseY[0];
								targetSearch: {
									if (this.target != null) {
										if (this.target.kind != 10) {
											int count = this.monsters.size();
											int j = 0;
											while (true) {
												if (j >= count) {
													break targetSearch;
												}

												Character clicked;
												// The hit box is 40 px wide and 80 px tall, centred
												// 20 px above the character's position: y spans posY
												// - 60 to posY + 20.
												if (Distance.abs((clicked = (Character)this.monsters.get(j)).posX - worldX) <= 20
														&& Distance.abs(clicked.posY - 20 - worldY) <= 40) {
													this.seekingTarget = false;
													this.autoAttack = false;
													Game.justPressed[0] = false;
													if (this.target.teamId == clicked.teamId) {
														if (player.canInteract(this.target)) {
															this.handleNpcAction();
														}

														if (this.target.kind == 1) {
															this.handleNpcAction();
															break;
														}

														if (this.target.isDead()) {
															this.handleNpcAction();
															break;
														}

														if (clicked.kind == 0) {
															if (((Entity)this.target).lockOn == -1) {
																boolean hostile;
																// Hostility rules: a forced-hostile map, or pkMode
																// 6, is hostile to everyone. pkMode -1 is hostile to
																// any PK type except 0 and 6. Other modes, except 0,
																// are hostile to the same PK type or to type -1.
																if (MapData.forceHostile) {
																	hostile = true;
																} else if (player.pkMode == 6) {
																	hostile = true;
																} else if (player.pkMode == -1 && this.target.getTypePK() != 0 && this.target.getTypePK() != 6) {
																	hostile = true;
																} else {
																	hostile = player.pkMode != -1 && player.pkMode != 0 && player.pkMode != 6
																			&& (player.pkMode == this.target.getTypePK() || this.target.getTypePK() == -1);
																}

																// A hostile target never triggers the skill. The
																// menu opens only when the player cannot interact
																// with it.
																if (hostile) {
																	if (!player.canInteract(this.target)) {
																		this.showNpcMenu();
																	}
																	break;
																}
															}

															this.autoUseSkill(4);
															break;
														}

														if (this.target.kind == 2 && clicked.kind == 2) {
															short targetSprite = ((NpcCharacter)this.target).spriteId;
															short clickedSprite = ((NpcCharacter)clicked).spriteId;
															short clickedSpriteCopy = ((NpcCharacter)clicked).spriteId;
															this.handleNpcAction();
															break;
														}

														this.handleNpcAction();
														// && binds tighter than ||, so this reads (holds[0]
														// && target.kind != 2) || clicked.kind != 2. Any
														// clicked character whose kind is not 2 starts path
														// following.
														if (Game.actions.holds[0] && this.target.kind != 2 || clicked.kind != 2) {
															if (!this.followingPath) {
																this.savedX = this.target.posX;
																this.savedY = this.target.posY;
															}

															this.followingPath = true;
															break;
														}

														this.followingPath = true;
														break;
													}

													if (clicked.teamId != player.teamId) {
														boolean unselectable = false;
														if (!clicked.isSelectable()) {
															unselectable = true;
														}

														if (!unselectable) {
															this.target = clicked;
															this.seekingTarget = false;
														}

														// A click more than 30 px away on either axis starts
														// following or walking toward the character instead
														// of acting on it in place.
														if (Distance.abs(clicked.posX - player.posX) > 30 || Distance.abs(clicked.posY - player.posY) > 30) {
															if ((this.target.kind != 2 || clicked.kind != 2) && Game.actions.holds[0]) {
																this.followingPath = true;
															}

															if (this.autoMove) {
																this.moveToTile((int)clicked.posX, (int)clicked.posY);
															}

															this.seekingTarget = false;
															if (player.path != null) {
																this.autoAttack = false;
															}
														}

														if (clicked.isSelectable()) {
															this.target = clicked;
														}

														// Same grouping as above: any clicked kind other
														// than 2 sets followingPath, whatever holds[0] is.
														if (Game.actions.holds[0] && this.target.kind != 2 || clicked.kind != 2) {
															this.followingPath = true;
														}
													}
													break;
												}

												++j;
											}

											break clickInput;
										}

										if (player.posX >= this.hoverX) {
											short maxX = this.dragX;
											if (player.posX <= 32 && player.posY >= this.hoverY) {
												short maxY = this.dragY;
												if (player.posY <= 32) {
													int count = this.monsters.size();
													for (int j = 0; j < count; ++j) {
														Character clicked = (Character)this.monsters.get(j);
														// For a kind-10 target the hit box is a 28 x 30
														// block at the character's top-left corner, not the
														// centred box used above.
														if (worldX >= clicked.posX + 2 && worldX <= clicked.posX + 30 && worldY >= clicked.posY
																&& worldY <= clicked.posY + 30) {
															Game.justPressed[0] = false;
															if (this.target.teamId != -1 && this.target.teamId == clicked.teamId) {
																if (player.stance == 0) {
																	this.handleNpcAction();
																}
																break clickInput;
															}

															if (clicked.teamId != player.teamId && (this.autoMove || Settings.demo)) {
																this.moveToTile(worldX, worldY);
																if (player.path != null) {
																	this.autoAttack = false;
																}
															}
															break clickInput;
														}
													}
												}
											}
										}
									} else {
										// With no target, every selectable character under the tap
										// is checked in order, so the last match of an accepted
										// kind wins. A match of another kind still clears seeking
										// and auto attack.
										int count = this.monsters.size();
										for (int j = 0; j < count; ++j) {
											Character clicked;
											if ((clicked = (Character)this.monsters.get(j)) != null && clicked.isSelectable()
													&& Distance.abs(clicked.posX - worldX) <= 20 && Distance.abs(clicked.posY - 20 - worldY) <= 40
													&& !clicked.equals(player)) {
												if (clicked.isDead()) {
													this.target = clicked;
												}

												if (clicked.kind == 1 && !clicked.isSummoned()) {
													this.target = clicked;
												}

												if (clicked.kind == 0) {
													this.target = clicked;
												}

												this.seekingTarget = false;
												this.autoAttack = false;
											}
										}
									}
								}

								// Auto move walks to the tapped point. If the player is dead, the
								// new path is thrown away and confirmCancelStall runs instead.
								if (this.autoMove || Settings.demo) {
									this.moveToTile(worldX, worldY);
									if (player.path != null) {
										if (player.isDead()) {
											player.path = null;
											this.confirmCancelStall();
										}

										this.autoAttack = false;
									}
								}
							}
						}
					}
				}
			}
		}

		// Only the first pressed key in the list is handled. Key 5 is index 2 in keyCodesA and
		// index 0 in keyCodesB, so with a dead target it runs handleNpcAction instead of a skill.
		// In stance 3, every key does.
		if (!Settings.demo && !Game.inputEnabled) {
			for (int i = 0; i < this.keyCodesA.length; ++i) {
				if (Game.isKeyPressed(this.keyCodesA[i])) {
					if (player.stance != 3 && (this.target == null || !this.target.isDead() || i != 2)) {
						this.autoUseSkill(i);
						break;
					}

					this.handleNpcAction();
					break;
				}
			}
		} else if (Settings.demo) {
			for (int i = 0; i < this.keyCodesB.length; ++i) {
				if (Game.isKeyPressed(this.keyCodesB[i])) {
					if (player.stance != 3 && (this.target == null || !this.target.isDead() || i != 0)) {
						this.autoUseSkill(i);
						break;
					}

					this.handleNpcAction();
					break;
				}
			}
		}

		// Key 11 clears queued actions and ends the update before any movement.
		if (Game.isKeyPressed(11)) {
			Game.actions.clearActions();
			return;
		}

		byte stance = player.stance;
		// While locked, key 5 is released from its consumed state and movement is skipped.
		if (Game.lock.locked) {
			Game.keyConsumed[5] = false;
			return;
		}

		if (!Game.isKeyPressed(2) && !Game.isKeyPressed(4) && !Game.isKeyPressed(6) && !Game.isKeyPressed(8)) {
			if (player.stance == 1 || player.stance == 0 || player.stance == 4) {
				if (dialog2 == null && player.canAct() && Game.modal == null && !this.attackEnabled && !Game.dialogState.open && player.stance != 3
						&& (!flagMultiTarget || player.path == null) && !Player.inMenu) {
					if (Game.isKeyPressed(2)) {
						this.keyDirection = 1;
					}

					if (Game.isKeyPressed(4)) {
						this.keyDirection = 2;
					}

					if (Game.isKeyPressed(6)) {
						this.keyDirection = 3;
					}

					if (Game.isKeyPressed(8)) {
						this.keyDirection = 4;
					}

					boolean moved = false;
					short startX = player.posX;
					short startY = player.posY;
					short heading = player.facing;
					short step = player.stepSize;
					if (Game.keyDown[2]) {
						if (player.isDead()) {
							this.confirmCancelStall();
							return;
						}

						this.autoAttack = false;
						this.checkSpecialFlag();
						walkLocked = false;
						moved = true;
						player.facing = 1;
						this.animX = player.posX;
						this.animY = (short)(player.posY - step);
						player.path = null;
						// At the top edge the step is refused and the update ends without moving.
						if (this.animY <= 0) {
							this.animY = player.posY;
							return;
						}

						try {
							// A blocked step restores the old coordinate and tries an 8 px nudge.
							// A successful nudge ends the update as a finished move; a failed one
							// cancels the move.
							if (MapData.isBlocked(this.animX, this.animY, 2)) {
								this.animY = player.posY;
								if (player.tryMove(0, -8)) {
									this.moveDone = true;
									player.canMove = false;
									return;
								}

								moved = false;
							}
						} catch (Exception e) {
							this.animY = player.posY;
							e.printStackTrace();
						}
					} else if (Game.keyDown[8]) {
						if (player.isDead()) {
							this.confirmCancelStall();
							return;
						}

						this.autoAttack = false;
						this.checkSpecialFlag();
						walkLocked = false;
						moved = true;
						player.facing = 0;
						this.animX = player.posX;
						player.path = null;
						this.animY = (short)(player.posY + step);
						// Map size is in 16 px tiles, so a 40-tile map is 640 px. A step past the
						// edge leaves the player in place and ends the update.
						if (this.animY > MapData.mapHeight << 4) {
							this.animY = player.posY;
							return;
						}

						try {
							if (MapData.isBlocked(this.animX, this.animY, 2)) {
								this.animY = player.posY;
								if (player.tryMove(0, 8)) {
									this.moveDone = true;
									player.canMove = false;
									return;
								}

								moved = false;
							}
						} catch (Exception e) {
							this.animY = player.posY;
							e.printStackTrace();
						}
					} else if (Game.keyDown[4]) {
						if (player.isDead()) {
							this.confirmCancelStall();
							return;
						}

						this.autoAttack = false;
						this.checkSpecialFlag();
						walkLocked = false;
						moved = true;
						player.facing = 2;
						this.animX = (short)(player.posX - step);
						this.animY = player.posY;
						player.path = null;
						if (this.animX <= 0) {
							this.animX = player.posX;
							return;
						}

						try {
							if (MapData.isBlocked(this.animX, this.animY, 2)) {
								this.animX = player.posX;
								if (player.tryMove(-8, 0)) {
									this.moveDone = true;
									player.canMove = false;
									return;
								}

								moved = false;
							}
						} catch (Exception e) {
							this.animX = player.posX;
							e.printStackTrace();
						}
					} else if (Game.keyDown[6]) {
						if (player.isDead()) {
							this.confirmCancelStall();
							return;
						}

						this.autoAttack = false;
						this.checkSpecialFlag();
						walkLocked = false;
						moved = true;
						player.facing = 3;
						this.animY = player.posY;
						player.path = null;
						this.animX = (short)(player.posX + step);
						if (this.animX >= MapData.mapWidth << 4) {
							this.animX = player.posX;
							return;
						}

						try {
							if (MapData.isBlocked(this.animX, this.animY, 2)) {
								this.animX = player.posX;
								if (player.tryMove(8, 0)) {
									this.moveDone = true;
									player.canMove = false;
									return;
								}

								moved = false;
							}
						} catch (Exception e) {
							this.animX = player.posX;
							e.printStackTrace();
						}
					}

					boolean stepFlag = player.stepFlag;
					// Clamp the step target to the map before moving. moveCounter is a byte, so it
					// wraps from 127 to -128.
					if (moved) {
						player.moving = false;
						if (this.animX < 0) {
							this.animX = player.posX;
						}

						if (this.animY < 0) {
							this.animY = player.posY;
						}

						if (this.animX > MapData.mapWidth << 4) {
							this.animX = player.posX;
						}

						if (this.animY > MapData.mapHeight << 4) {
							this.animX = player.posY;
						}

						player.moveTo(this.animX, this.animY);
						this.moveDone = true;
						player.canMove = false;
						++this.moveCounter;
					}
				}
			}

			return;
		}
	}
}
