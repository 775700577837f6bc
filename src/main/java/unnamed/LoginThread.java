package unnamed;

/**
 * Background thread that submits the login with the entered account and
 * password, then switches the screen.
 */
public final class LoginThread extends Thread {

    /** The login page whose input fields are read. */
    private IntroPage loginScreen;

    /**
     * @param loginScreen The login screen that owns the input fields.
     */
    public LoginThread(IntroPage loginScreen) {
        // Keeps the screen so the fields can be read later on the background thread, not at
        // construction time.
        this.loginScreen = loginScreen;
    }

    /**
     * Read and trim the credentials from the input fields, submit the login,
     * then switch to screen 53 and reset the game manager state.
     */
    public final void run() {
        // Extract and trim the account name from the input field.
        String accountName = "";
        // A null field is treated as an empty string.
        if (loginScreen.userField.text != null)
            accountName = loginScreen.userField.text.trim();
        if (accountName == null)
            accountName = "";

        // Extract and trim the password from the input field.
        String accountPassword = "";
        if (loginScreen.passwordField.text != null)
            accountPassword = loginScreen.passwordField.text.trim();

        // Submit the login request.
        GamePage.login(accountName, accountPassword);

        // Switch to screen 53 and reset the state.
        GameManager.canvas.nextScreen = 53;
        GameManager.resetState();
    }
}
