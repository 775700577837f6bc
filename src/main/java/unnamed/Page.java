package unnamed;

import java.util.Vector;

/**
 * The message of SelectedHolder: sender, date and text, with 回复 (my messages), 删除 and 返回.
 * The deletion runs on a SceneSwitcher, which then shows its outcome.
 */
public final class Page extends BaseScreen {
    /** The deletion under way, if any. */
    public static Thread pending;
    private boolean deleted;
    public Container previous;
    public Container current;

    public Page() {
        title = "查看消息";
        type = 2;
        buildView(this);
        push(current);
        current.visible = true;
    }

    /** Deletes the message on the server and from the loaded list of my messages. */
    public static void deleteMessage(Page page) {
        MessageData message = SelectedHolder.message;
        if (GameManager.isDeletable(message.msgId)) {
            MessageScreen.removeMessage(message);
            page.deleted = true;
        }
    }

    /** Builds the view of the message, or of its deletion; the old view becomes previous. */
    public static void buildView(Page page) {
        MessageData message = SelectedHolder.message;
        Container view = new Container();
        view.font = Theme.smallFont;
        view.indent = 6;
        view.paddingY = 4;
        view.selectables = new Vector();
        view.setBounds(page.contentX, page.contentY, page.contentWidth, page.contentHeight);
        if (page.deleted) {
            view.addLabel("消息已删除", 0);
        } else {
            view.addLabel(SelectedHolder.origin == 1 ? "系统" : message.title, 5876190);
            view.addLabel(ClipState.formatDate(message.date), 0);
            view.addLines(ClipState.wrapText(message.body, Theme.smallFont, page.contentWidth - 12), 0);
            if (SelectedHolder.origin == 0 && message.senderId.length() > 0) {
                link(view, "回复");
            }
            link(view, "删除");
        }
        link(view, "返回");
        view.select(0);
        page.previous = page.current;
        page.current = view;
    }

    private static void link(Container view, String text) {
        Button b = new Button(text, Theme.smallFont);
        view.add(b);
        view.selectables.addElement(b);
    }

    public void push(Container view) {
        add(view);
    }

    public void update() {
        super.update();
        current.update();
    }

    public void onCommand(Object source, int index) {
        if (source != current || current.getCurrent() == null) {
            return;
        }
        String text = current.getCurrent().text;
        if ("回复".equals(text)) {
            MessageScreen.selectedMessage = SelectedHolder.message;
            SendMessageForm.mode = 17;
            SendMessageForm.previousState = 6;
            GameManager.canvas.nextScreen = 17;
        } else if ("删除".equals(text)) {
            if (pending == null) {
                GameManager.showLoading();
                pending = new SceneSwitcher(this);
                pending.start();
            }
        } else {
            onResume();
        }
    }

    public void onResume() {
        GameManager.canvas.nextScreen = 6;
    }
}
