package util;

public class Platform {
  /**
   * The quick slots come numbered 0-4, as the number keys give them; false while taps give them
   * as 4-8, which GameScreen.autoUseSkill takes back by 4 on a touch screen (Game.touchMode).
   */
  public static boolean keypadMode = true;
}
