package game.scene;

import engine.ChatSystem;
import engine.Graphics;
import engine.ObjectList;
import engine.Settings;
import render.TextRenderer;
import game.client.core.Game;
import game.client.model.Character;
import game.client.model.Command;
import game.client.model.GameListener;
import game.client.model.Marker;
import game.client.model.Player;
import game.client.model.Texts;
import game.client.net.Network;

public final class GameScreen extends BaseScreen implements GameListener {

   public static int counter;
   public int cooldownTicks = 0;
   public boolean active = true;
   public boolean paused;
   public static ObjectList itemList = new ObjectList();
   public static javax.a.a.a_2[] sprites;
   public static javax.a.a.a_2 backButton;
   private int targetId = -1;
   private static long expireTime;
   public Character target;
   public static boolean flagMultiTarget;
   private static int minimapWidth;
   private static int effectsY;
   private ObjectList menuItems;
   private int menuIndex;
   private int[] colorPalette;
   private static int offsetY2;
   private static int offsetX;
   public static Player player;


   public final void resetState() {
      Game.closeMenus();
      this.targetId = -1;
      expireTime = 0L;
      Network.getInstance().clearRequests();
   }

   private void handleNpcAction() {
      // In state 3 nothing happens unless flagMultiTarget is set.
      if(player.state == 3 && !flagMultiTarget) {
         return;
      }

      player.focus = null;
      // Targets with kind above 2 are only selected on the server, and not at all while the player
      // is locked. The method returns either way.
      if(this.target != null && this.target.kind > 2) {
         if(!Player.isLocked()) {
            Network.getInstance().selectTarget(this.target.serverId);
         }
         return;
      }

      if(this.target != null && this.target.kind == 1) {
         this.menuItems.clear();
         if(Game.autoSkill) {
            int i;
            // Each skill at index i is stored as slot i + 4. Under the alternate layout the 4 is
            // taken off again, so a skill at index 2 is used as slot 6, or as slot 2.
            for(i = 0; i < Player.skills.length; ++i) {
               if(Player.skills[i] != null && Player.skills[i].type == 1) {
                  MenuEntry entry;
                  (entry = new MenuEntry()).slot = i + 4;
                  this.menuItems.add(entry);
               }
            }

            // A kind-1 target with no matching skill ends here and never reaches the NPC talk path
            // below.
            if(this.menuItems.size() == 0) {
               return;
            }

            if(this.menuItems.size() == 1) {
               MenuEntry entry;
               if((entry = (MenuEntry)this.menuItems.get(0)) != null) {
                  if(Settings.altSkillLayout) {
                     entry.slot -= 4;
                  }

                  this.autoUseSkill(entry.slot);
                  return;
               }
            } else {
               // The list is rebuilt on every call, so menuIndex advances by one per call and
               // wraps to 0 after the last entry. Three skills give slots in the order 0, 1, 2, 0.
               MenuEntry entry;
               // cycle through the available skills on each call
               if((entry = (MenuEntry)this.menuItems.get(this.menuIndex)) != null) {
                  if(Settings.altSkillLayout) {
                     entry.slot -= 4;
                  }

                  this.autoUseSkill(entry.slot);
                  ++this.menuIndex;
                  if(this.menuIndex > this.menuItems.size() - 1) {
                     this.menuIndex = 0;
                  }

                  return;
               }
            }
         }
      }

      if(this.target != null && this.target.isNpc()) {
         if(!this.target.getStrTalk().equals("") && !this.target.getCmdName().equals("")) {
            if(this.target != null && !this.target.getStrTalk().equals("")) {
               player.focus = null;
               // Quest states 0, 1 and 2 build a local quest dialog. Any other state asks the
               // server for the talk.
               if(this.target.getStateQuest() != 1 && this.target.getStateQuest() != 2 && this.target.getStateQuest() != 0) {
                  Network.getInstance().requestNpcTalk(this.target.getIDNpc());
               } else {
                  ObjectList options = new ObjectList();
                  MenuEntry quest;
                  (quest = new MenuEntry()).npcId = this.target.getIDNpc();
                  quest.iconId = this.target.getIDicon();
                  quest.questState = this.target.getStateQuest();
                  quest.talkText = this.target.getStrTalk();
                  Command questCommand = new Command(Texts.questTalk, this, 11, quest);
                  // Without an NPC talk entry the quest command runs at once and no options menu
                  // is shown.
                  if(!this.hasNpcTalk((short)this.target.getIDNpc())) {
                     if(this.target.getStateQuest() == 0 || this.target.getStateQuest() == 1) {
                        ChatSystem.post(28, ChatSystem.channel);
                     }

                     questCommand.execute();
                     return;
                  }

                  ChatSystem.post(28, ChatSystem.channel);
                  options.add(new Command(Texts.talk, this, 10));
                  options.add(questCommand);
                  Game.menu.showDialog(options, -1, -1, this.target.getStrTalk(), this.target.getIDicon());
                  Game.closeMenus();
               }
            }
            return;
         }

         // This is reached when the talk text or the command name is empty.
         Network.getInstance().requestNpcTalk(this.target.getIDNpc());
      }
   }

   private void showNpcMenu() {
      if(this.target != null) {
         if(this.target.kind == 0) {
            ObjectList options;
            (options = new ObjectList()).add(new Command(Texts.playerActions[0], 19));
            options.add(new Command(Texts.playerActions[1], 16));
            options.add(new Command(Texts.playerActions[2], 15));
            options.add(new Command(Texts.playerActions[3], 22));
            options.add(new Command(Texts.playerActions[4], 23));
            options.add(new Command(Texts.playerActions[5], 101));
            // Clan invite is offered only when the target has no clan (-1).
            if(player.canInviteClan() && this.target.getidClan() == -1) {
               options.add(new Command(Texts.inviteClan, 24));
            }

            Game.menu.show(options);
            return;
         }

         Game.menuFlags[5] = false;
      } else {
         // With no target, the dismount prompt is shown. It appears only when a horse is set.
         confirmDismount();
      }

   }

   private static void confirmDismount() {
      if(player.horseId != -1) {
         Game.showConfirm("Ngựa sẽ bị mất nếu rương đồ không còn chỗ. Bạn có muốn xuống ngựa không ?", new Command("Có", 21));
      }
   }

   private static void confirmCancelStall() {
      Game.closeMenus();
      Game.showConfirm("Bạn có muốn hủy gian hàng không?", new Command("Có", 108));
   }

   private void drawMarker(Graphics g, Marker marker, int colorIndex) {
      if(marker != null) {
         // World coordinates shrink by 16 for the minimap, so 320,160 maps to 20,10. The clamps
         // below keep the 3x3 dot and its 4x4 outline inside the map edges.
         int x = marker.x / 16;
         int y = marker.y / 16;
         // keep the marker inside the visible minimap area
         if(x - 4 <= offsetX) {
            x = offsetX + 4;
         } else if(x + 6 > offsetX + minimapWidth) {
            x = offsetX + minimapWidth - 6;
         }

         if(y - 4 <= offsetY2) {
            y = offsetY2 + 4;
         } else if(y + 6 > offsetY2 + effectsY) {
            y = offsetY2 + effectsY - 6;
         }

         g.setColor(this.colorPalette[colorIndex]);
         g.fillRect(x, y, 3, 3, false);
         g.setColor(-1);
         g.drawRect(x - 1, y - 1, 4, 4, false);
      }

   }

   public static void drawFramedText(Graphics g, String text, int x, int y, int anchor, TextRenderer font) {
      // shadow copy one pixel down and right, then the text itself
      TextRenderer.shadow.drawString(g, text, x + 1, y + 1, anchor, true);
      font.drawString(g, text, x, y, anchor, true);
   }

   public static void drawFramedText(Graphics g, String text, int x, int y, int anchor, TextRenderer font, boolean flag) {
      TextRenderer.shadow.drawString(g, text, x + 1, y + 1, anchor, flag);
      font.drawString(g, text, x, y, anchor, flag);
   }
}
