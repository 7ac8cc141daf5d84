package game.scene;

import client.game.core.Game;
import client.game.entity.Character;
import client.game.entity.Effect2;
import client.game.entity.GameListener;
import client.game.entity.Marker;
import client.game.entity.NpcCharacter;
import client.game.entity.Player;
import client.game.entity.SpeechBubble;
import client.game.ui.CombatUtil;
import client.game.ui.Distance;
import engine.Graphics;
import engine.LookupTable;
import engine.MapData;
import engine.ObjectList;
import render.font.NameRenderer;
import render.font.TextRenderer;

public final class GameScreen extends BaseScreen implements GameListener {
	public int layoutX;
	public int layoutY;
	public int layoutWidth;
	public int layoutHeight;
	public ObjectList monsters = new ObjectList();
	public static ObjectList effects2 = new ObjectList();
	public ObjectList projectiles = new ObjectList();
	public int cooldownTicks = 0;
	public static byte attackStyle = 0;
	public ObjectList dialog = new ObjectList();
	public static ObjectList effects;
	public boolean attackEnabled = false;
	private short npcRequest = -1;
	private short noRequest = 5;
	public boolean flagL1;
	public static javax.a.a.a_2[] sprites, hudImages;
	public static javax.a.a.a_2 cursorImage;
	public Marker currentNpc;
	public Character target;
	public static byte debugFlag;
	public static LookupTable npcTypes;
	public static LookupTable npcLevels;
	public static LookupTable moveRoute;
	public static LookupTable regionIndex;
	private static int effectsY;
	private static int[][] regionBounds;
	private ObjectList candidates = new ObjectList();
	private short lastKey;
	private static ObjectList markers;
	public static Player player;
	public boolean autoAttack;

	private void drawHealthBars(Graphics g) {
		int count2;

		if ((count2 = dialog.size()) <= 0) return;
		// Rows are stacked 20 px apart starting at y 50; null entries leave their row empty.
		for (int j = 0; j < count2; ++j) {
			Character dlg;

			if ((dlg = (Character) dialog.get(j)) == null) continue;
			TextRenderer.draw(g, dlg.getName(), 3, 50 + j * 20 + 1 - 3, 0, false);
			NameRenderer.draw(g, dlg.getName(), 2, 50 + j * 20 - 3, 0, false);
			g.setColor(0);
			g.fillRect(2, 50 + 12 + j * 20 - 3, 30, 3, false);
			// The 30L factor makes the product a long so large HP cannot overflow int. Example: hp
			// 45 of 90 gives 15 px.
			int width = (int) (30L * dlg.getHp() / dlg.getMaxHp());
			// Clamped to 3..30 so the inner bar, drawn fill - 2 wide, always shows at least 1 px.
			int fill = Math.max(3, Math.min(30, width));
			g.setColor(-8780515);
			g.fillRect(3, 50 + 12 + j * 20 + 1 - 3, 28, 1, false);
			g.setColor(-645304);
			g.fillRect(3, 50 + 12 + j * 20 + 1 - 3, fill - 2, 1, false);
		}
	}

	private static void drawEffects(Graphics g) {
		for (int i = 0; i < effects.size(); i++) {
			Effect2 e;
			if ((e = (Effect2) effects.get(i)) != null)
				e.draw(g, Game.tileSize, effectsY + i * 18 + hudImages[5].getHeight() / 2);
		}
	}

	/**
	 * Checked in order: moveRoute equal to 1 gives 2, any other npcLevels value gives 1, any other
	 * npcTypes value gives 0, otherwise -1. A value that does not parse counts as -1, so it is
	 * treated as not 1.
	 */
	public static int getRelation(int npcId) {
		String b = (String) moveRoute.get(String.valueOf(npcId));
		String b2 = (String) npcLevels.get(String.valueOf(npcId));
		String type = (String) npcTypes.get(String.valueOf(npcId));
		int v1 = 0;

		if (b != null) {
			try {
				v1 = Integer.parseInt(b);
			} catch (Exception e) {
				v1 = -1;
			}
			if (v1 == 1) return 2;
		}
		if (b2 != null) {
			try {
				v1 = Integer.parseInt(b2);
			} catch (Exception e) {
				v1 = -1;
			}
			if (v1 != 1) return 1;
		}
		if (type != null) {
			try {
				v1 = Integer.parseInt(type);
			} catch (Exception e) {
				v1 = -1;
			}
			if (v1 != 1) return 0;
		}
		return -1;
	}

	private boolean canAttackTarget() {
		if (!(player).busy && Game.config.flags[0] && !MapData.safeZone && autoAttack) return true;
		return false;
	}

	private void selectTarget(boolean b) {
		if (this.target != null) {
			// cycle to the next candidate of the last scan
			int i;
			// indexOf gives -1 when the target left the last scan, so the cycle restarts at the
			// first candidate.
			i = this.candidates.indexOf(this.target) + 1;
			if (!(i < candidates.size()) || !(i >= 0)) i = 0;
			// With no candidates the current target is kept.
			if (this.candidates.size() > 0) this.target = (Character) this.candidates.get(i);
			if (this.target != null && this.target.kind == 100) {
				this.target = null;
			}
		} else {
			Character nearest;
			{
				int x0 = player.x + GameScreen.regionBounds[player.direction][0];
				int x1 = player.x + GameScreen.regionBounds[player.direction][1];
				int y0 = player.y + GameScreen.regionBounds[player.direction][2];
				int y1 = player.y + GameScreen.regionBounds[player.direction][3];

				// Manhattan distance; 10 000 caps how far a monster can be and still be chosen.
				int nearestDistance = 10_000, distance, targetIndex = -1;
				this.candidates.clear();

				for (int i = 0, count = monsters.size(); i < count; i++) {
					final Character c2;
					c2 = (Character) monsters.get(i);
					// Strict comparisons leave out monsters exactly on the region edge.
					if (c2.x > x0 && c2.x < x1 && c2.y > y0 && c2.y < y1) {
						if (c2.kind == 0 && c2.zone == player.zone || c2.isDead() && (c2.getState() == 1
								|| c2.getState() == 5 || c2.getState() == 8)) {
							;
						} else if (c2.isVisible()) {
							// Moving or waiting monsters closer than 32 px are skipped.
							if ((c2.isMoving() || c2.isWaiting())
									&& CombatUtil.pixelDistance(c2, player) < 32) {
								;
							} else if (c2.getState() == 8) {
								;
							} else if (this.canAttackTarget() && ((c2).getState() == 3
									|| c2.kind == 3 && Player.isRestricted())) {
								;
							} else if ((player).busy || !Game.config.flags[0] || MapData.safeZone
									|| !this.autoAttack || c2.kind <= 2 || !Player.isRestricted()) {
								this.candidates.add(c2);
								distance = Distance.abs(player.x - c2.x) + Distance.abs(player.y - c2.y);
								// Kinds 3 and 4 are only chosen when under half as far as any
								// other candidate.
								if (c2.kind == 3 || c2.kind == 4) distance <<= 1;
								if (distance < nearestDistance) {
									nearestDistance = distance;
									targetIndex = i;
								}
							}
						}
					}
				}
				if (targetIndex == -1) {
					nearest = null;
				} else if (this.target == null && targetIndex < this.monsters.size()) {
					nearest = (Character) this.monsters.get(targetIndex);
				} else {
					Game instance = Game.instance;
					if (Distance.between(player.x, player.y, this.target.x, this.target.y) > Game.tileSize / 2) {
						this.target = null;
					}
					nearest = this.target;
				}
			}
			this.target = nearest;
			// Kind 100 is never left selected.
			if (this.target != null && this.target.kind == 100) {
				this.target = null;
			}
		}
	}

	public static void showChatBubble(Character adventurer, String text, int speed) {
		// Empty text keeps the existing bubble.
		if (!text.equals("")) {
			(adventurer.bubble = new SpeechBubble(speed, text, 1)).setPosition(adventurer.x,
					adventurer.y - adventurer.getHeight());
		}
	}

	public final void set_npc_request(short npcType) {
		Marker marker;
		// While noRequest is not -1 it replaces the requested type and npcRequest is not stored.
		if (noRequest != -1) npcType = noRequest;
		else {
			this.npcRequest = npcType;
		}
		// Only the first matching NPC gets a marker; with no match currentNpc is unchanged.
		for (int i = 0, size = monsters.size(); i < size; i++) {
			Character c2;
			if ((c2 = (Character) this.monsters.get(i)) instanceof NpcCharacter) {
				if (((NpcCharacter) c2).npcId == npcType) {
					marker = new Marker(c2.x, c2.y);
					this.currentNpc = marker;
					return;
				}
			}
		}
		return;
	}

	private void drawMarkers(Graphics g) {
		for (int i = 0; i < markers.size(); i++) {
			Marker marker = (Marker) markers.get(i);
			this.drawMarker(g, marker, marker.frame);
		}
	}

	private void checkSpecialFlag() {
		if (this.lastKey == 17) {
			final boolean hasArrows = player.hasArrows;
		}
	}

	/**
	 * The list holds at most the first kind-1 monster, and is empty if none exist.
	 */
	public final ObjectList getTargetFirst() {
		Character c3;
		ObjectList list = new ObjectList();
		for (int i = 0, size = monsters.size(); i < size; i++) {
			if ((c3 = (Character) (this.monsters.get(i))).kind == 1) {
				list.add(c3);
				return list;
			}
		}
		return list;
	}
}
