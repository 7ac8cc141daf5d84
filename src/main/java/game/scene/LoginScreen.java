package game.scene;

import widget.TextInput;

/** The login form: user name, then password. */
public class LoginScreen extends BaseScreen {
  public int step;
  public TextInput userInput = new TextInput();
  public TextInput passwordInput = new TextInput();
  /**
   * Input starts on the user name field.
   */
  public TextInput inputHandler = userInput;
}
