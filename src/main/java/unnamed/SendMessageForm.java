/*
 * Screen for writing a message to a player (mode 9) or a reply to the selected message (mode 17).
 * The static mode, target and previousState must be set before construction, since the constructor
 * reads them to build the label. Below the label sits a container with an input box, a send button
 * and a back button. Text is typed in a separate input form opened from the box and returns
 * through onInput. Sending, going back and leaving all set the canvas's next screen to
 * previousState.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class SendMessageForm extends BaseScreen {

    public static int mode;
    public static int previousState;
    private Container menu;
    public static PlayerInfo target;
    public TextInputBox inputBox;
    private Button sendButton;
    private Button backButton;

    public SendMessageForm() {
        title = "发消息";
        type = 2;
        font = Theme.smallFont;
        int labelY = contentY + 6;
        String line = "";
        // Any mode other than 9 or 17 leaves the label empty, and mode 9 needs target to be
        // non-null.
        if (mode == 9) {
            line = new StringBuffer().append("TO").append(target.userName).append(":").toString();
        } else if (mode == 17) {
            line = "回复:";
        }
        Label label = new Label(line);
        label.align = 0;
        label.x = contentX + 6;
        label.y = labelY;
        label.height = font.getHeight();
        label.font = font;
        label.width = font.stringWidth(label.text);
        add(label);
        // The menu starts 6 pixels below the label, and its height runs to the bottom of the
        // content area.
        int menuY = labelY + font.getHeight() + 6;
        this.menu = new Container();
        this.menu.paddingY = 6;
        this.menu.paddingX = 6;
        this.menu.wrap = false;
        this.menu.setBounds(contentX, menuY, contentWidth, contentHeight - menuY + contentY);
        this.menu.setWidth(this.width);
        this.menu.visible = true;
        // The input box is as wide as the container minus padding on both sides, and half the
        // content height tall.
        this.inputBox = new TextInputBox(this.menu.width - (this.menu.paddingX << 1), contentHeight >> 1);
        this.inputBox.x = contentX;
        this.inputBox.y = menuY;
        this.menu.add(this.inputBox);
        this.sendButton = new Button("发送", font);
        this.menu.add(this.sendButton);
        this.backButton = new Button("返回", font);
        this.menu.addSecondary(this.backButton);
        // Centres the two buttons with a 20-pixel gap; content x 0 and width 240 with two 50-wide
        // buttons place send at 60 and back at 130.
        this.sendButton.x = contentX + (contentWidth - (this.sendButton.width + 20 + this.backButton.width)) / 2;
        this.backButton.x = this.sendButton.x + this.sendButton.width + 20;
        // Focus starts on the input box.
        this.menu.select(0);
        add(this.menu);
    }

    /**
     * Menu index 0 is the input box, 1 is send and 2 is back. Selecting the input box stores its
     * text in InputDialog.initialText and opens form 11 or 13 depending on mode.
     */
    public final void onCommand(Object src, int command) {
        if (src == this.menu) {
            if (this.menu.selectedIndex == 0) {
                InputDialog.initialText = this.inputBox.text;
                if (mode == 9) {
                    GameManager.getController().openForm((byte) 11);
                }
                if (mode == 17) {
                    GameManager.getController().openForm((byte) 13);
                }
            } else if (this.menu.selectedIndex == 1) {
                // Once a message is sent, send stays disabled, so further presses are ignored.
                if (!this.sendButton.enabled) {
                    return;
                }
                // Checks run in order, blank text first and special characters second; either one
                // shows a tip and keeps the form open.
                if ((this.inputBox.text == null) || ("".equals(this.inputBox.text.trim()))) {
                    GameManager.showTip("不能为空!");
                    return;
                }
                if (ClipState.hasSpecialChars(this.inputBox.text)) {
                    GameManager.showTip("含有特殊字符");
                    return;
                }
                if (mode == 9) {
                    this.sendButton.enabled = false;
                    // Text is encoded before sending; mode 9 sends to the target's openId and mode
                    // 17 to the sender of the selected message.
                    GameManager.sendMessage(target.openId, ClipState.encodeText(this.inputBox.text));
                    GameManager.canvas.nextScreen = previousState;
                } else if (mode == 17) {
                    this.sendButton.enabled = false;
                    GameManager.sendMessage(MessageScreen.selectedMessage.senderId, ClipState.encodeText(this.inputBox.text));
                    GameManager.canvas.nextScreen = previousState;
                }
            } else if (this.menu.selectedIndex == 2) {
                GameManager.canvas.nextScreen = previousState;
            }
        }
    }

    /**
     * Base key handling runs first. On send or back, RIGHT and LEFT move between the two buttons,
     * UP returns to the input box, and FIRE triggers the menu. When the input box is selected, the
     * container's own update handles keys.
     */
    public final void handleKeys() {
        super.handleKeys();
        if (this.menu.visible) {
            if (this.menu.selectedIndex == 1) {
                switch (App.keyCode) {
                    case Canvas.RIGHT:
                        this.menu.select(2);
                        break;
                    case Canvas.UP:
                        this.menu.select(0);
                        break;
                    case Canvas.FIRE:
                        this.menu.handleKey();
                }

            } else if (this.menu.selectedIndex == 2) {
                switch (App.keyCode) {
                    case Canvas.LEFT:
                        this.menu.select(1);
                        break;
                    case Canvas.UP:
                        this.menu.select(0);
                        break;
                    case Canvas.FIRE:
                        this.menu.handleKey();
                }

            } else {
                this.menu.update();
                this.menu.visible = true;
            }
        }
    }

    /** The text typed in the native input (modes 11 and 13) goes into the input box. */
    public final void onInput(InputDialog dialog, int inputMode) {
        this.inputBox.text = dialog.getTextBox().getString();
    }

    /**
     * Leaving the form returns to previousState, just as the back button does.
     */
    public final void onLeave() {
        GameManager.canvas.nextScreen = previousState;
    }
}
