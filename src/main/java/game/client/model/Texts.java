/*
 * Display strings, all in Vietnamese: chat and menu prompts and labels, actions offered on another
 * player, and lines characters speak. They are public static fields any class can read or replace.
 */
package game.client.model;

/** The screen's texts. */
public class Texts {
  public static String notEnoughMana = "Không đủ MP";
  public static String inputPrompt = "Nhập tin nhắn";
  public static String secondaryPrompt = "Chat thế giới";
  public static String softKeyLabel = "Trình đơn";
  public static String optionsLabel = "Tùy chọn";
  public static String sessionLabel = "Thoát Demo";
  public static String talk = "Nói chuyện";
  public static String quest = "Nhiệm vụ";
  public static String next = "Tiếp";
  public static String inviteClan = "Mời vào bang hội";
  /**
   * Six action labels; the last is a short invite label, apart from the clan invite label above.
   */
  public static String[] playerActions = { "Thông tin", "Hồ sơ", "Chat riêng", "Kết bạn", "Mời vào nhóm",
      "Mời" };
  public static String battleCry = "Xông lên!";
  /** The intro lines by class: the mage says five, the others two. */
  public static String[][] introLines = { { "Ta sẽ đi đầu.", "Hãy đứng sau ta." },
      { "Cung tên đã sẵn sàng.", "Ta sẽ yểm trợ các ngươi." },
      { "Cổng dịch chuyển đã mở.", "Quái vật đang tràn qua.", "Thủ lĩnh của chúng cũng đến.",
          "Giữ vững đội hình.", "Nào, theo ta!" },
      { "Ta sẽ ra đòn từ trong bóng tối.", "Hãy canh chừng phía sau chúng." },
      { "Để ta chữa thương cho các ngươi.", "Cứ chiến đấu, đừng sợ hãi." } };
  /**
   * One single-line row for each of the five introLines rows.
   */
  public static String[][] attackLines = { { "Đỡ này!" }, { "Bắn!" }, { "Cháy đi!" }, { "Chậm quá!" },
      { "Vì ngôi đền!" } };
  public static String[] bossLines = { "Kẻ nào dám đến đây?", "Các ngươi không qua được đâu!", "Hừ...",
      "Ta sẽ quay lại!" };
}
