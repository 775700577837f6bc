package unnamed;

/**
 * Static mode, target and previousState must be set before construction. Mode 9 sends to target
 * and mode 17 replies to the sender of MessageScreen.selectedMessage.
 */
public final class SendMessageForm extends BaseScreen {

    public static int mode;
    public static int previousState;
    private Container menu;
    public static PlayerInfo target;
    public TextInputBox inputBox;
    private Button sendButton;
    private Button backButton;

    public SendMessageForm() {
        caption = "发消息";
        screenType = 2;
        font = Theme.smallFont;
        int labelY = contentY + 6;
        String line = "";
        if (mode == 9) {
            // target must be non-null when mode is 9.
            line = new StringBuffer().append("TO").append(target.userName).append(":").toString();
        } else if (mode == 17) {
            line = "回复:";
        }
        Label label = new Label(line);
        label.align = 0;
        label.posX = contentX + 6;
        label.posY = labelY;
        label.boxHeight = font.getHeight();
        label.font = font;
        label.boxWidth = font.stringWidth(label.text);
        add(label);
        int menuY = labelY + font.getHeight() + 6;
        this.menu = new Container();
        this.menu.marginTop = 6;
        this.menu.marginSide = 6;
        this.menu.border = false;
        // The height runs from menuY down to the bottom of the content area.
        this.menu.setBounds(contentX, menuY, contentWidth, contentHeight - menuY + contentY);
        this.menu.setWidth(this.width);
        this.menu.active = true;
        this.inputBox = new TextInputBox(this.menu.innerWidth - (this.menu.marginSide << 1), contentHeight >> 1);
        this.inputBox.posX = contentX;
        this.inputBox.posY = menuY;
        this.menu.add(this.inputBox);
        this.sendButton = new Button("发送", font);
        this.menu.add(this.sendButton);
        this.backButton = new Button("返回", font);
        this.menu.addSecondary(this.backButton);
        // Centres both buttons as a pair with a 20 pixel gap. For example, contentWidth 200 and
        // two 40 pixel buttons put send at contentX + 50 and back at contentX + 110.
        this.sendButton.posX = contentX + (contentWidth - (this.sendButton.boxWidth + 20 + this.backButton.boxWidth)) / 2;
        this.backButton.posX = this.sendButton.posX + this.sendButton.boxWidth + 20;
        this.menu.select(0);
        add(this.menu);
    }

    /**
     * Menu index 0 is the input box, 1 is send and 2 is back. Selecting the input box stores its
     * text in InputDialog.pendingText and opens form 11 or 13 depending on mode.
     */
    public final void onCommand(Object src, int param) {
        if (src == this.menu) {
            if (this.menu.selected == 0) {
                InputDialog.pendingText = this.inputBox.text;
                if (mode == 9) {
                    GameManager.getController().openForm((byte) 11);
                }
                if (mode == 17) {
                    GameManager.getController().openForm((byte) 13);
                }
            } else if (this.menu.selected == 1) {
                // Send disables itself after the first send, so further presses do nothing for the
                // rest of this form's life.
                if (!this.sendButton.enabled) {
                    return;
                }
                if ((this.inputBox.text == null) || ("".equals(this.inputBox.text.trim()))) {
                    GameManager.showTip("不能为空!");
                    return;
                }
                if (Draw.hasSpecialChars(this.inputBox.text)) {
                    GameManager.showTip("含有特殊字符");
                    return;
                }
                if (mode == 9) {
                    this.sendButton.enabled = false;
                    GameManager.sendMessage(target.openId, Draw.encodeText(this.inputBox.text));
                    GameManager.activeScreen.state = previousState;
                } else if (mode == 17) {
                    this.sendButton.enabled = false;
                    GameManager.sendMessage(MessageScreen.selectedMessage.senderId, Draw.encodeText(this.inputBox.text));
                    GameManager.activeScreen.state = previousState;
                }
            } else if (this.menu.selected == 2) {
                GameManager.activeScreen.state = previousState;
            }
        }
    }

    /**
     * With send or back selected, keys 5, 2 and 1 move the selection and key 8 activates it. With
     * the input box selected, every key goes to the menu.
     */
    public final void handleKeys() {
        super.handleKeys();
        if (this.menu.focused) {
            if (this.menu.selected == 1) {
                switch (Game.keyCode) {
                    case 5:
                        this.menu.select(2);
                        break;
                    case 1:
                        this.menu.select(0);
                        break;
                    case 8:
                        this.menu.handleKey();
                }

            } else if (this.menu.selected == 2) {
                switch (Game.keyCode) {
                    case 2:
                        this.menu.select(1);
                        break;
                    case 1:
                        this.menu.select(0);
                        break;
                    case 8:
                        this.menu.handleKey();
                }

            } else {
                this.menu.handleKey();
                this.menu.focused = true;
            }
        }
    }

    public final void onLeave() {
        GameManager.activeScreen.state = previousState;
    }
}
