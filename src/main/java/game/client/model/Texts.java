package game.client.model;

/** The screen's texts. */
public class Texts {
  public static String notEnoughMana = "Not enough mana";
  public static String inputPrompt = "Say something";
  public static String secondaryPrompt = "World chat";
  public static String softKeyLabel = "Menu";
  public static String optionsLabel = "Options";
  public static String sessionLabel = "Leave demo";
  public static String talk = "Talk";
  public static String quest = "Quest";
  public static String questTalk = "Quest";
  public static String next = "Next";
  public static String inviteClan = "Invite to clan";
  public static String[] playerActions = { "Info", "Profile", "Private chat", "Add friend", "Invite to party",
      "Invite" };
  public static String battleCry = "Charge!";
  /** The intro lines by class: the mage says five, the others two. */
  public static String[][] introLines = { { "I lead the front.", "Stay behind me." },
      { "My arrows are ready.", "I will cover you." },
      { "The portal is open.", "Monsters are coming through.", "Their chief is with them.",
          "Keep together.", "Now, follow me!" },
      { "I will strike from the shadows.", "Watch their backs." },
      { "Let me heal your wounds.", "Fight without fear." } };
  public static String[][] attackLines = { { "Take this!" }, { "Fire!" }, { "Burn!" }, { "Too slow!" },
      { "For the temple!" } };
  public static String[] bossLines = { "Who dares?", "You will not pass!", "Grr...", "I will be back!" };
}
