/*
 * Builds a login form: two text boxes and a 登录 button in one menu container. Picking a box opens
 * the native input with mode 4 or 5, and onInput copies the typed string back into the box for
 * that mode. Pressing 登录 shows the loading screen and starts a LoginThread for this page.
 */
package unnamed;

import java.util.Vector;

/**
 * The login page: the account and the password, each typed in the native input, and 登录.
 */
public final class IntroPage extends BaseScreen {
    public TextInputBox userField;
    public TextInputBox passwordField;
    private Container menu;

    public IntroPage() {
        title = "登录";
        type = 2;
        softKeys = new String[] { "", "返回游戏" };
        font = Theme.smallFont;
        menu = new Container();
        menu.font = font;
        menu.indent = 6;
        menu.paddingY = 6;
        menu.selectables = new Vector();
        menu.setBounds(contentX, contentY, contentWidth, contentHeight);
        menu.addLabel("账号：", 0);
        // Each box is 12 pixels narrower than the content area, matching the menu's indent of 6 on
        // each side, and 6 pixels taller than a line of the font.
        userField = new TextInputBox(contentWidth - 12, font.getHeight() + 6);
        menu.add(userField);
        // The order in which the three selectables are added is what onCommand's index 0, 1 and
        // anything else stand for, so the two must change together.
        menu.selectables.addElement(userField);
        menu.addLabel("密码：", 0);
        passwordField = new TextInputBox(contentWidth - 12, font.getHeight() + 6);
        menu.add(passwordField);
        menu.selectables.addElement(passwordField);
        Button login = new Button("登录", font);
        menu.add(login);
        menu.selectables.addElement(login);
        menu.visible = true;
        menu.select(0);
        add(menu);
    }

    public void update() {
        super.update();
        menu.update();
    }

    /** The fields open the native input (modes 4 and 5); 登录 starts the LoginThread. */
    public void onCommand(Object source, int index) {
        if (source != menu) {
            return;
        }
        if (index == 0) {
            GameManager.getController().openForm((byte) 4);
        } else if (index == 1) {
            GameManager.getController().openForm((byte) 5);
        } else {
            GameManager.showLoading();
            new LoginThread(this).start();
        }
    }

    /**
     * The mode is the one onCommand passed to openForm, so 4 fills the account box and 5 fills the
     * password box.
     */
    public void onInput(InputDialog dialog, int mode) {
        if (mode == 4) {
            userField.text = dialog.getTextField().getString();
        } else if (mode == 5) {
            passwordField.text = dialog.getTextField().getString();
        }
    }
}
