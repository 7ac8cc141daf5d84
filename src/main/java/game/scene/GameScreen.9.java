package game.scene;

import base.Message;
import base.TextField;
import engine.Graphics;
import engine.MapData;
import engine.ObjectList;
import engine.ObjectMap;
import engine.ScreenManager;
import engine.Settings;
import game.client.main.Game;
import game.client.model.ActionQueue;
import game.client.model.Actor;
import game.client.model.Entity;
import game.client.model.FrameTask;
import game.client.model.GameListener;
import game.client.model.MenuCommand;
import game.client.model.Monster;
import game.client.model.Monster101;
import game.client.model.Monster139;
import game.client.model.Monster74;
import game.client.model.Monster91;
import game.client.model.MonsterTemplate;
import game.client.model.Player;
import game.client.model.Quest;
import game.client.model.TemplatedMonster;
import game.client.model.Texts;
import game.client.model.TimedEntity;
import game.client.net.Network;
import game.client.screen.GameUtil;
import game.client.screen.MathUtil;
import game.client.screen.SelectScreen;
import game.client.screen.panel.PanelItem;
import game.client.screen.panel.PanelItems;

import java.io.IOException;

/**
 * Game screen and listener for the menu commands it creates. Each MenuCommand built with "this"
 * comes back through performAction with its number as the action code. Most state is static, so it
 * is shared by every instance.
 */
public final class GameScreen extends BaseScreen implements GameListener {

  static public String infoText = "";
  public int counter;
  public int firstRow;
  public int attackRange;
  public int colCount;
  public static int sizeX;
  public static int frameCounter;

  // Every character on the map, the player included
  public ObjectList monsters = new ObjectList();
  public static ObjectList globalObjects = new ObjectList();
  public ObjectList localList = new ObjectList();
  public int bonusLevel = 0;
  public boolean active = true;
  static public ObjectList itemList = new ObjectList();
  public int shakeTimer;
  static public String[] npcNames = null;
  static public byte attackStyle = 0;
  public Network network = Network.getInstance();
  public static ObjectList pendingList;
  public short selectedId = -1;
  public static javax.a.a.a_2 iconImage;
  public static javax.a.a.a_2 arrowImage;
  public static javax.a.a.a_2 shadowImage;
  public static javax.a.a.a_2 focusImage;
  public boolean chatOpen = false;
  public TextField chatField = new TextField();
  public TextField extraField = new TextField();
  private boolean CHANGE_SELECT = false;
  public static javax.a.a.a_2[] tileImages;
  public static javax.a.a.a_2 hpBarImage;
  public static javax.a.a.a_2 mpBarImage;
  public static javax.a.a.a_2 expBarImage;
  public static javax.a.a.a_2 targetImage;
  public ObjectList menuList = new ObjectList();
  private boolean targetPending;
  public Actor target;
  private static String[] dialogLines;
  static private byte dialogIndex;
  public static byte panelState;
  static public boolean infoWarMode;
  public static byte npcState;
  static public boolean demoMode;
  private static boolean regionLoaded;
  public static int focusX;
  public static int focusY;

  // Quests by state: 0 = can be taken, 2 = in progress, 1 = can be handed in
  public static ObjectList availableQuests;
  public static ObjectList activeQuests;
  public static ObjectList completableQuests;
  public static Quest currentQuest;
  public static Quest lastQuest;
  public static ObjectMap npcTable;

  // Lifetime, in seconds, of objects of type 3 and above
  private static int repeatDelay;
  public int frameTick = 0;
  public static int tickCount;
  private static int questTimer;
  private PanelItem hoverInfo = null;
  public static Actor lockedTarget;
  private MenuCommand acceptCommand;
  private MenuCommand backCommand;
  private MenuCommand extraCommand;
  public MenuCommand pendingCommand;
  static public Monster boss;

  // Per facing direction: min x, max x, min y, max y of the area searched for targets
  private static int[][] directionRanges;
  private ObjectList nearbyTargets = new ObjectList();
  static public boolean pendingReward;
  public static ObjectMap monsterTemplates;
  public static MapRegion[] regions;
  public static Player player;
  static private byte[] demoClasses;
  static private String[] demoNames;
  private int[] demoMonsterYs;
  private int[] demoMonsterXs;
  static private int[] spawnXs;
  static private int[] spawnYs;
  public static ObjectList otherPlayers;
  public static boolean autoFollow;
  public ObjectList battleQueue;
  public boolean autoOpenMap;
  public boolean autoTarget;

  @Override
  public final void performAction(int actionCode, Object actionData) {
    new StringBuilder("index perfom gamescr ").append(actionCode);
    Settings.trace();
    switch (actionCode) {
      case 0: // leave the region
      {
        // The loading screen is shown before the action queues, other players, icon caches and
        // actors are cleared. monsters also holds the player, so the player is removed too.
        LoadingScreen.getInstance().show();
        boss = null;
        demoMode = false;
        Player.offlineMode = false;

        ActionQueue.pending.clear();
        ActionQueue.active.clear();

        otherPlayers.clear();
        IconCache.images.table.clear();
        IconCache.requests.table.clear();
        monsters.clear();
        break;
      }
      case 1:
      {
        // While MapData reports active, this action only opens the accept/extra menu and returns
        // without opening the map.
        if (MapData.isActive()) {
          ObjectList menuItems = new ObjectList();
          menuItems.add(acceptCommand);
          if (!Game.compactMode) {
            menuItems.add(extraCommand);
          }
          Game.menu.open(menuItems);
          return;
        }

        if (!player.isNpc()) {
          MapScreen.selectedName = "";
          MapScreen.selectedInfo = "";
        }

        MapScreen.opened = true;
        MapScreen.getInstance().setListener(this);
        MapScreen.getInstance().autoOpen = autoOpenMap;
        // autoOpenMap is consumed: it applies to this one opening and is then reset.
        autoOpenMap = false;

        MapScreen mapData = MapScreen.getInstance();
        ObjectList itemsCopy = itemList;
        // The map screen receives the same list object, not a copy. Later changes to itemList show
        // up there as well.
        mapData.items = itemsCopy;

        MapScreen.getInstance().offsetX = sizeX;
        MapScreen.getInstance().offsetY = frameCounter;

        target_s(false);

        break;
      }
      case 2:
      {
        handleNpcAction();
        break;
      }
      case 3:
      {
        chatOpen = true;
        if (Settings.autoFocus) {
          chatField.setFocus(true);
        }
        break;
      }
      case 4:
      {
        Game.closePopup();
        break;
      }
      case 5: // quest menu of the targeted NPC
      {
        if (target == null) {
          Game.closePopup();

          break;
        }
        // NPCs with a quest state other than 0, 1 or 2 skip the menu and are talked to directly.
        if (target.getStateQuest() != 1 && target.getStateQuest() != 2 && target.getStateQuest() != 0)
          Network.getInstance().talkToNpc(target.getIDNpc());
        else {
          ObjectList menuItems;

          menuItems = new ObjectList();

          MenuEntry menuEntryInfo;
          menuEntryInfo = new MenuEntry();
          menuEntryInfo.npcId = target.getIDNpc();
          menuEntryInfo.iconId = target.getIDicon();
          menuEntryInfo.questState = target.getStateQuest();

          MenuCommand menuItem1;
          menuItem1 = new MenuCommand(Texts.talk, this, 10);
          MenuCommand menuItem2;
          menuItem2 = new MenuCommand(Texts.quest, this, 11, menuEntryInfo);

          menuItems.add(menuItem1);
          menuItems.add(menuItem2);

          Game.menu.open(menuItems);
        }

        // Closes the current popup in both branches, after the Talk/Quest menu has been opened.
        Game.closePopup();

        break;
      }
      case 6:
      {
        break;
      }
      case 7: // pick the nearest valid target in front of the player
      {
        targetPending = false;
        if (lockedTarget != null) {
          // A locked target turns auto-selection off completely. targetPending is still cleared
          // first.
          return;
        }
        if (!player.frozen && Game.controller.options[0] && !MapData.paused && autoTarget) {
          int minX = player.x + directionRanges[player.direction][0];
          int maxX = player.x + directionRanges[player.direction][1];
          int minY = player.y + directionRanges[player.direction][2];
          int maxY = player.y + directionRanges[player.direction][3];
          // Sentinel larger than any expected distance. A candidate at 10000 or more (after
          // doubling) can never become the best.
          int bestDistance = 10000;
          int bestIndex = -1;
          nearbyTargets.clear();
          int count = monsters.size();
          for (int i = 0; i < count; i++) {
            Actor candidate = (Actor) monsters.get(i);
            // Inside this branch the player is not frozen, option 0 is on, the map is not paused
            // and autoTarget is set. The last clause therefore only means that actors of type 3
            // and above are skipped in peace mode.
            if (candidate.x > minX && candidate.x < maxX && candidate.y > minY && candidate.y < maxY
                && (candidate.type != 0 || candidate.id != player.id)
                && (!candidate.isMonster() || candidate.getState() != 1 && candidate.getState() != 5 && candidate.getState() != 8)
                && candidate.isVisible() && candidate.getState() != 8
                && (!isRestricted() || candidate.getState() != 3 && (candidate.type != 3 || !Player.isPeaceMode()))
                && (player.frozen || !Game.controller.options[0] || MapData.paused || !autoTarget
                    || candidate.type <= 2 || !Player.isPeaceMode())) {
              nearbyTargets.add((Object) candidate);
              int distance = MathUtil.abs(player.x - candidate.x) + MathUtil.abs(player.y - candidate.y);
              // objects of type 3 and 4 count as twice as far away
              if (candidate.type == 3 || candidate.type == 4) {
                // Example: a type 3 actor at Manhattan distance 40 scores 80, so a monster at 60
                // wins.
                distance <<= 1;
              }
              if (distance < bestDistance) {
                bestDistance = distance;
                bestIndex = i;
              }
            }
          }
          Actor nearest;
          if (bestIndex == -1) {
            nearest = null;
          } else if (target == null && bestIndex < monsters.size()) {
            nearest = (Actor) monsters.get(bestIndex);
          } else {
            // keep the current target unless it is more than half a screen away
            if (MathUtil.distance(player.x, player.y, target.x, target.y) > Game.screenWidth / 2) {
              target = null;
            }
            nearest = target;
          }
          // The target is assigned only when the candidate is targetable and visible and no dialog
          // is open. Otherwise the previous value of target stays.
          if (nearest != null && nearest.isTargetable() && Game.currentDialog == null && nearest.isVisible()) {
            target = nearest;
          }
          return;
        }
        // Reached only when auto-targeting is not allowed this frame.
        target_s(false);
        break;
      }
      case 9:
      {
        break;
      }
      case 10:
      {
        Network.getInstance().talkToNpc(target.getIDNpc());
        Game.closePopup();
        break;
      }
      case 11: // list the NPC's quests of the chosen state
      {
        MenuEntry selectedEntry;

        selectedEntry = (MenuEntry) actionData;
        if (selectedEntry != null) {
          // The three states are checked with separate ifs. Only the one matching questState
          // produces a menu. State 0 matches on the giver NPC; states 2 and 1 match on the
          // receiver NPC.
          if ((selectedEntry.questState == 0) && (availableQuests.size() > 0)) {
            ObjectList menuItems;

            menuItems = new ObjectList();

            for (int i = 0; i < availableQuests.size(); i++) {
              Quest task;
              task = (Quest) availableQuests.get(i);
              if ((task != null) && (task.giverNpcId == target.getIDNpc())) {
                MenuEntry menuEntryTalk;
                menuEntryTalk = new MenuEntry();

                menuEntryTalk.questState = selectedEntry.questState;
                menuEntryTalk.iconId = selectedEntry.iconId;
                menuEntryTalk.npcId = target.getIDNpc();
                // Holds the position in availableQuests, not the quest id. Action 12 reads it as
                // an index and then overwrites it with the id.
                menuEntryTalk.questIndex = i;

                menuItems.add(new MenuCommand(Texts.quest + " " + task.title, this, 12, menuEntryTalk));
              }
            }

            // If only one item, activate it directly, otherwise show menu
            if (menuItems.size() == 1) {
              MenuCommand singleItem = (MenuCommand) menuItems.get(0);
              if (singleItem != null) {
                singleItem.perform();
              }
            } else {

              Game.menu.open(menuItems, -1, -1, selectedEntry.title, selectedEntry.iconId);
            }
          }

          if ((selectedEntry.questState == 2) && (activeQuests.size() > 0)) {
            ObjectList menuItems;

            menuItems = new ObjectList();

            for (int i = 0; i < activeQuests.size(); i++) {
              Quest task;
              task = (Quest) activeQuests.get(i);
              if ((task != null) && (task.receiverNpcId == (target.getIDNpc()))) {
                MenuEntry menuEntryTalk;
                menuEntryTalk = new MenuEntry();

                menuEntryTalk.questState = selectedEntry.questState;
                menuEntryTalk.iconId = selectedEntry.iconId;
                menuEntryTalk.questIndex = i;
                menuEntryTalk.npcId = target.getIDNpc();

                menuItems.add(new MenuCommand(Texts.quest + " " + task.title, this, 12, menuEntryTalk));
              }
            }

            // If only one item, activate it directly, otherwise show menu
            if (menuItems.size() == 1) {
              MenuCommand singleItem = (MenuCommand) menuItems.get(0);
              if (singleItem != null) {
                singleItem.perform();
              }
            } else {

              Game.menu.open(menuItems, -1, -1, selectedEntry.title, selectedEntry.iconId);
            }
          }
          if ((selectedEntry.questState == 1) && (completableQuests.size() > 0)) {
            ObjectList menuItems;

            menuItems = new ObjectList();

            for (int i = 0; i < completableQuests.size(); i++) {
              Quest task;
              task = (Quest) completableQuests.get(i);
              if ((task != null) && (task.receiverNpcId == (target.getIDNpc()))) {
                MenuEntry menuEntryTalk;
                menuEntryTalk = new MenuEntry();

                menuEntryTalk.questState = selectedEntry.questState;
                menuEntryTalk.iconId = selectedEntry.iconId;
                menuEntryTalk.questIndex = i;
                menuEntryTalk.npcId = target.getIDNpc();
                menuItems.add(new MenuCommand(Texts.quest + " " + task.title, this, 12, menuEntryTalk));
              }
            }

            // If only one item, activate it directly, otherwise show menu
            if (menuItems.size() == 1) {
              MenuCommand singleItem = (MenuCommand) menuItems.get(0);
              if (singleItem != null) {
                singleItem.perform();
              }
            } else {

              Game.menu.open(menuItems, -1, -1, selectedEntry.title, selectedEntry.iconId);
            }
          }
        }

        break;
      }
      case 12: // open the dialogue of the chosen quest
      {

        MenuEntry selectedEntry;
        selectedEntry = (MenuEntry) actionData;
        // Reset so that state 2, or a quest that no longer matches, leaves dialogLines null and no
        // dialog is shown below.
        dialogLines = null;
        dialogIndex = 0;

        if (selectedEntry.questState == 0) {
          Quest task;
          task = (Quest) availableQuests.get(selectedEntry.questIndex);
          if ((task != null) && (task.giverNpcId == target.getIDNpc())) {
            dialogLines = new String[task.startDialogs.size()];
            // From here on questIndex carries the quest id. Actions 13 and 14 send that id to the
            // server.
            selectedEntry.questIndex = task.id;
            selectedEntry.title = task.title;
            selectedEntry.progress = task.progress;
            selectedEntry.kind = task.kind;
            for (int i = 0; i < dialogLines.length; i++) {
              String dialogText;

              dialogText = (String) task.startDialogs.get(i);
              if (dialogText != null) {
                // Null entries stay null in the array and are passed to the dialog as they are.
                dialogLines[i] = dialogText;
              }
            }
          }
        } else if (selectedEntry.questState == 2) {
          Quest task;
          task = (Quest) activeQuests.get(selectedEntry.questIndex);
          if ((task != null) && (task.receiverNpcId == target.getIDNpc())) {
            selectedEntry.questIndex = task.id;
            selectedEntry.title = task.title;
            selectedEntry.message = task.npcMessage;
            selectedEntry.progress = task.progress;
            selectedEntry.kind = task.kind;
            // In-progress quests show the NPC message directly instead of stepping through dialog
            // lines.
            DisplayMission(target, task.npcMessage, 100);
          }
        }

        else if (selectedEntry.questState == 1) {
          Quest task;
          task = (Quest) completableQuests.get(selectedEntry.questIndex);
          if ((task != null) && (task.receiverNpcId == target.getIDNpc())) {
            dialogLines = new String[task.finishDialogs.size()];
            selectedEntry.questIndex = task.id;
            selectedEntry.title = task.title;
            selectedEntry.message = task.npcMessage;
            selectedEntry.progress = task.progress;
            selectedEntry.kind = task.kind;
            for (int i = 0; i < dialogLines.length; i++) {
              String dialogText;

              dialogText = (String) task.finishDialogs.get(i);
              if (dialogText != null) {
                dialogLines[i] = dialogText;
              }
            }
          }

        }
        if (dialogLines != null) {
          // The first line is shown with a Next command (action 13) that carries the same entry.
          // That entry keeps the quest id.
          Game.showNpcDialog(dialogLines[dialogIndex], new MenuCommand(Texts.next, this, 13, selectedEntry), target.getIDicon());
        }

        break;
      }
      case 13: // next dialogue line
      {
        MenuEntry selectedEntry;

        selectedEntry = (MenuEntry) actionData;

        if (selectedEntry.questState == 0) {
          // dialogIndex is a byte. Dialogs longer than 127 lines would wrap it negative.
          dialogIndex = (byte) (dialogIndex + 1);
          if (dialogIndex > (dialogLines.length - 1)) {
            // Quests of kind 3 send action 1 when their start dialog ends, the same action used
            // when handing a quest in. Other kinds send action 0.
            if (selectedEntry.kind == 3) {
              Network.getInstance().sendQuestAction(1, selectedEntry.questIndex, selectedEntry.progress);
              Game.closePopup();
            }
            else {
              Network.getInstance().sendQuestAction(0, selectedEntry.questIndex, selectedEntry.progress);
              Game.closePopup();
            }
          } else {
            Game.showNpcDialog(dialogLines[dialogIndex], new MenuCommand(Texts.next, this, 13, selectedEntry), target.getIDicon());
          }
        }
        if (selectedEntry.questState == 1) {
          dialogIndex = (byte) (dialogIndex + 1);
          if (dialogIndex > (dialogLines.length - 1)) {
            // Set before the popup closes and the hand-in is sent.
            pendingReward = true;
            Game.closePopup();
            Network.getInstance().sendQuestAction(1, selectedEntry.questIndex, selectedEntry.progress);
          } else {
            Game.showNpcDialog(dialogLines[dialogIndex], new MenuCommand(Texts.next, this, 13, selectedEntry), target.getIDicon());
          }
        }
        if (selectedEntry.questState == 2) {

          Game.showMessage(selectedEntry.message);

        }

        break;
      }
      case 14:
      {
        MenuEntry selectedEntry;

        selectedEntry = (MenuEntry) actionData;

        Network.getInstance().sendQuestAction(0, selectedEntry.questIndex, selectedEntry.progress);
        Game.closePopup();

        break;
      }
      case 15:
      {
        if ((target != null)) {
          Game.openChat(target.getName(), "", true);
        }
        break;
      }
      case 16:
      {
        Network.getInstance().requestPlayer((byte) 0, target.getName());
        break;
      }
      case 17:
      {

        PanelItem selectedQuest;
        // hoverInfo must be set before this action runs. It is dereferenced without a check.
        selectedQuest = PanelItems.find(hoverInfo.itemId, (byte) hoverInfo.kind);
        if (selectedQuest != null) {
          Game.infoPanel.show(false, selectedQuest);
        }
        if (questTimer > 40) {
          questTimer = 40;
        }
        panelState = 0;
        questTimer = 0;

        break;
      }
      case 21:
      {
        processInput();
        break;
      }
      case 20:
      {
        chatOpen = false;
        rightCommand = backCommand;
        leftCommand = null;
        this.centerCommand = null;
        break;
      }

      case 19:
      {
        if ((target != null)) {

          if (target.isNpc()) {
            handleNpcAction();
            break;
          }
          network.requestCharacterInfo(target.id);
        }

        break;
      }
      case 22:
      {
        Network.getInstance().sendRelationRequest((byte) 1, target.id, (short) -1, "");
        break;
      }
      case 23:
      {
        Network.getInstance().sendRelationAction((byte) 0, target.id);
        break;
      }
      case 24:
      {
        Network conn = Network.getInstance();
        short targetId = target.id;
        // Message 66 carries byte 1 followed by the target id. On any exception the method
        // returns, so cleanup is not called for that message.
        Message ms = Network.createMessage((byte) 66);
        try {
          ms.writer().writeByte(1);
          ms.writer().writeShort(targetId);
          conn.session.send(ms);
          ms.cleanup();
        } catch (Exception exc) {
          return;
        }
        break;
      }
      case 25:
      {

        break;
      }
      case 26:
      {

        break;
      }

      case 97:
      {

        break;
      }

      case 98:
      {

        break;
      }

      case 99:
      {

        break;
      }

      case 100:
      {

        break;
      }

      case 72:
      {
        Game.closePopup();
        // Resets only when not already on the select screen. Action 73 resets unconditionally and
        // also clears pendingCommand and CHANGE_SELECT.
        if (Game.currentScreen != SelectScreen.getInstance()) {
          ScreenManager.getInstance().reset();
          resetBattle();
          clearPath();

          SelectScreen.getInstance().show();
        }
        break;
      }
      case 73:
      {
        pendingCommand = null;
        Game.closePopup();
        ScreenManager.getInstance().reset();
        resetBattle();
        clearPath();

        SelectScreen.getInstance().show();
        CHANGE_SELECT = false;
        break;
      }
      case 101:
      {
        Network.getInstance().sendInvite(-1, target.getName(), -1, null);
        break;
      }

      case 106:
      {
        Game.closePopup();
        GameUtil.reset();
        demoMode = false;
        Player.offlineMode = false;
        SelectScreen.getInstance().show();
        break;
      }

      case 107:
      {
        Game.closePopup();
        demoMode = false;
        Player.offlineMode = false;
        // Unlike action 106, this also resets the screen manager before GameUtil.
        ScreenManager.getInstance().reset();
        GameUtil.reset();
        SelectScreen.getInstance().show();
        break;
      }

      case 108:
      {
        Network conn = Network.getInstance();
        Message ms = Network.createMessage((byte) 24);

        try {
          // Fixed payload for message 24: short 0, byte 127, short 0, byte 0, short 1. An
          // IOException is ignored and the popup is closed either way.
          ms.writer().writeShort((short) 0);
          ms.writer().writeByte(127);
          ms.writer().writeShort((short) 0);
          ms.writer().writeByte((byte) 0);
          ms.writer().writeShort((short) 1);
          conn.session.send(ms);
          ms.cleanup();
        } catch (IOException ioException) {
        }
        Game.closePopup();
        break;
      }

      case 110:
      {
        Network.getInstance().sendFollow(0);

        break;
      }

      case 111:
      {

        Game.controller.reset();
        Game.controller.execute(6, null);

        break;
      }

      case 2704: // first input, then ask for the frame flip speed
      {
        try {

          String sHP;

          sHP = Game.inputDialog.textField.getText();
          Game.closePopup();

          // Empty input cancels the two-step prompt. Non-numeric input throws
          // NumberFormatException, which the catch below swallows, so no second prompt appears.
          if (sHP.equals("") || sHP.isEmpty()) {
            return;
          }

          // Stored first because action 2705 passes FrameTask.frameCount to the new task.
          FrameTask.frameCount = Integer.parseInt(sHP);
          Game.closePopup();
          Game.inputDialog.open("Nh\u1eadp t\u1ed1c \u0111\u1ed9 l\u1eadt h\u00ecnh", new MenuCommand("Ok", this, 2705), 1,
              true);
          Game.inputDialog.focus();
          Game.gameScreen.bonusLevel = 0;

        } catch (Exception ex) {

        }
        break;
      }
      case 2705:
      {
        try {

          String sHP;

          sHP = Game.inputDialog.textField.getText();
          Game.closePopup();

          if (sHP.equals("") || sHP.isEmpty()) {
            return;
          }

          // Every confirmation starts another FrameTask thread. Earlier ones are not stopped here.
          FrameTask.frameDelay = Integer.parseInt(sHP);

          (new Thread(new FrameTask(FrameTask.frameCount))).start();

        } catch (Exception ex) {

        }
        break;
      }

      default:
        break;
    }
  }


  @Override
  public final void onCommand(Graphics g, int commandId, int paramX, int paramY, Object commandData) {
    switch (commandId) {
      case 90:

        // commandData must be a String holding a number in short range. Anything else throws from
        // parseShort.
        IconCache.drawIcon(g, Short.parseShort((String) commandData), paramX, paramY);
        break;
      default:
        break;
    }

  }

  /**
   * Type 0 builds an Entity, type 1 a monster, and types 3 and above a TimedEntity. Type 2 or a
   * negative type returns null. The type, network id and position are set last for every non-null
   * result.
   */
  static public Actor createCharacter(byte characterType, short characterId, short characterNetId, short posX, short posY, byte pkType) {
    Actor createdCharacter;


    createdCharacter = null;

    if (characterType == 0) {
      createdCharacter = new Entity();

      createdCharacter.setTypePK(pkType);
      // Request appearance data
      Network conn = Network.getInstance();
      // Message 5 asks the server for the appearance of the actor with this network id. Send
      // failures are ignored, and the Entity is returned without that data.
      Message ms = Network.createMessage((byte) 5);

      try {
        ms.writer().writeShort(characterNetId);
        conn.session.send(ms);
        ms.cleanup();
      } catch (Exception ioExc) {

      }

      if (characterId == -1) {
        // A characterId of -1 gives the new Entity a random facing.
        createdCharacter.setDir((byte) GameUtil.random(3));
      }

    } else if (characterType == 1) {
      Object templateObj;

      String key = String.valueOf(characterId);

      // The special subclasses are used only when a template exists for the id. Without a template
      // every id, including 91, 101, 74 and 139, becomes a plain Monster.
      if ((templateObj = monsterTemplates.get(key)) != null) {

        switch (characterId) {
          case 91:
          {
            createdCharacter = new Monster91(characterId);
            break;
          }
          case 101:
          {
            createdCharacter = new Monster101(characterId);
            break;
          }
          case 74:
          {
            createdCharacter = new Monster74(characterId);
            break;
          }
          case 139:
          {
            createdCharacter = new Monster139(characterId);
            break;
          }
          default: {
            createdCharacter = new TemplatedMonster(characterId);
            break;
          }
        }
      } else {
        createdCharacter = new Monster(characterId);
      }

      Network.getInstance().requestMonster(characterNetId);
      createdCharacter.setTypePK(pkType);
    } else if (characterType > 2) {
      createdCharacter = new TimedEntity();
      // Expiry in milliseconds. Example: repeatDelay 5 means the entity expires 5000 ms after
      // creation.
      createdCharacter.setTimelive(repeatDelay * 1000 + Settings.currentTimeMillis());
      ((TimedEntity) createdCharacter).templateId = characterId;
      createdCharacter.type = characterType;
      Network.getInstance();
    }


    // Set common properties
    if (createdCharacter != null) {
      createdCharacter.type = characterType;
      createdCharacter.id = characterNetId;
      createdCharacter.x = posX;
      createdCharacter.y = posY;
    }

    return createdCharacter;

  }


  /**
   * Registers templates 0 to 77 under the keys "0" to "77", all with the same name. Any exception
   * is printed and the rest of the loop is skipped.
   */
  private static void loadMapStartupData() {

    try {
      V_LOOP:
      for (int i = 0; i < 78; i++) {
        String templateName = "Quai 1";
        short templateId = (short) i;
        MonsterTemplate obj = new MonsterTemplate(templateId, templateName, 0, i);
        MonsterTemplate.registry.put(new StringBuilder().append(templateId).toString(), obj);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }


  // Demo mode methods
  public final void enterDemoMode(int demoId) {
    // Demo mode runs offline with no regions. The camera, input, actors and target are reset
    // before the demo map is loaded.
    demoMode = true;
    focusX = 0;
    autoFollow = false;
    focusY = 0;
    Game.instance.clearKeys();
    resetCamera();
    resetInput();

    monsters.clear();
    otherPlayers.clear();
    infoText = "";
    target = null;

    player.x = 0;
    player.y = 217;
    player.destX = player.x;
    player.destY = player.y;
    Player.offlineMode = true;
    regionLoaded = false;
    regions = null;
    infoText = "Demo";

    player.characterClass = 3;
    // Uses the first wearing set of class 3.
    player.setInfoWearing(Entity.wearingSets[player.characterClass][0]);
    IconCache.reset();
    MapData.load(39, null);
    // The player is added to monsters before the demo monsters, so it is the first actor in the
    // list.
    monsters.add((Object) player);
    loadMapStartupData();


    for (int i = 0; i < 5; i++) {

      Monster cmd = new Monster(54);
      cmd.type = 1;
      cmd.id = (short) i;
      // demoMonsterXs and demoMonsterYs need at least five entries. Each monster starts, stays
      // home and has its origin at the same point, shifted by -100 and -35.
      cmd.x = (short) (demoMonsterXs[i] - 100);
      cmd.y = (short) (demoMonsterYs[i] - 35);


      cmd.homeX = (short) (demoMonsterXs[i] - 100);
      cmd.homeY = (short) (demoMonsterYs[i] - 35);
      cmd.originX = (short) (demoMonsterXs[i] - 100);
      cmd.originY = (short) (demoMonsterYs[i] - 35);
      cmd.hp = 2500;
      cmd.attackPower = 10;
      cmd.armor = 0;
      cmd.maxHp = 2500;
      cmd.expReward = 5000;
      cmd.attackRange = 30;
      cmd.name = "Mons " + i;
      cmd.level = (short) GameUtil.randomRange(3, 5);
      // Demo monsters do not revive once killed.
      cmd.setCanrevives(false);

      Game.gameScreen.monsters.add((Object) cmd);
    }
    Game.instance.clearKeys();
    // The map is initialised before the screen is shown.
    Game.gameScreen.initMap();
    Game.gameScreen.show();

  }


  public final void loadNpcs() {



    monsters.clear();
    otherPlayers.clear();
    // battleQueue must be set before this call. It is cleared without a null check.
    battleQueue.clear();

    // demoNames, spawnXs, spawnYs and demoClasses need at least five entries. Each class must be a
    // valid index into Entity.wearingSets.
    for (short i = 0; i < 5; i++) {

      Player residentNpc = new Player();

      residentNpc.id = (short) i;


      residentNpc.name = demoNames[i];
      residentNpc.hp = 100;
      residentNpc.maxHp = 100;
      residentNpc.mp = 100;
      residentNpc.maxMp = 100;

      residentNpc.x = (short) spawnXs[i];
      residentNpc.y = (short) spawnYs[i];
      residentNpc.characterClass = demoClasses[i];
      residentNpc.level = 7;

      residentNpc.setInfoWearing(Entity.wearingSets[residentNpc.characterClass][0]);
      // The same object goes into both monsters and otherPlayers, so a change made through either
      // list affects this one actor.
      monsters.add((Object) residentNpc);
      otherPlayers.add((Object) residentNpc);
    }
  }
}
