/*
 * Message screen with a send button, a two-tab bar and one list per tab: the player's own messages
 * and system messages, each paged through GameManager. update moves focus down from the button to
 * the tabs and into the open list, and back up again. onCommand opens a message on screen 16, asks
 * for confirmation before deleting, changes page, switches to "更多" mode, or rebuilds the list for
 * the chosen tab. Page reloads show the loading indicator and run on MessageRemover or
 * SysMsgReloader threads. The static loadPage, reloadMessages, rebuildSysMessages and onDelete
 * methods carry out that work on a given screen. Read state is stored in ClipState and copied into
 * readMessages.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * 消息界面。
 *
 * 包含两个Tab：
 * - 我的消息
 * - 系统消息
 *
 * 功能：
 * - 查看消息详情
 * - 删除消息
 * - 发送新消息
 * - 分页加载
 */
public final class MessageScreen extends BaseScreen {

    // 我的消息分页
    // 当前页码
    private static int msgPage = 1;
    // 每页显示数量
    private static int msgPageSize = 10;
    /**
     * These totals are copied from GameManager after each load. Because they are static,
     * own-message paging carries over to the next MessageScreen, while system paging is held in
     * instance fields and starts again at page 1.
     */
    private static int msgPageCount;
    private static int msgPageNumber;

    // 系统消息分页
    // 当前页码
    private int listPage = 1;
    // 每页显示数量
    private int listPageSize = 10;
    /**
     * Set only by loadPage, from the totals GameManager reports.
     */
    private int listPageCount;
    private int listPageNumber;

    // 标签页容器（我的消息/系统消息）
    private Container tabMenu;
    // 我的消息列表容器
    public Container myMsgMenu;
    // 系统消息列表容器
    public Container sysMsgMenu;

    // 消息数据
    // 我的消息列表
    public static Vector myMessages;
    // 系统消息列表
    public static Vector sysMessages;
    // 更多系统消息列表
    public static Vector moreSysMessages;
    // 当前选中的消息对象
    public static MessageData selectedMessage = null;

    // 是否显示"更多"系统消息
    private boolean showMore = false;

    // 发送消息按钮
    private Button sendButton;

    // 已读消息记录表
    private static Hashtable readMessages;

    // 内容区域起始Y坐标
    private int contentY;

    /**
     * 构造方法，初始化界面各组件
     * 功能：构建发消息按钮、标签页和消息列表
     */
    public MessageScreen() {
        // Own messages are loaded before anything is built, because buildMyMessages reads
        // myMessages. contentY then moves down past each control. For example, with offsetY 30,
        // the button sits at 32, the tabs at 55 and the lists start at 80.
        type = 2;
        title = "消息";

        loadMessages();
        font = Theme.smallFont;
        contentY = offsetY;
        contentY += 2;

        sendButton = new Button("发消息", Theme.titleFont,
                Theme.titleFont.stringWidth("发消息"));
        sendButton.align = 1;
        sendButton.x = offsetX + (width - sendButton.width) / 2;
        sendButton.y = contentY;
        sendButton.height = 21;
        // The send button starts without focus.
        sendButton.editing = false;
        add(sendButton);
        contentY += sendButton.height;

        contentY += 2;

        tabMenu = createTabMenu("我的消息", "系统消息", offsetX, contentY, width, 25, 6);
        contentY += 25;

        buildMyMessages();

        // The system list is not built here; it is built the first time tab 1 is chosen. For that
        // reason update and onCommand check sysMsgMenu for null.
        add(myMsgMenu);
        myMsgMenu.visible = false;
    }

    /**
     * 构建我的消息列表
     *
     * 功能：
     * 1. 遍历我的消息列表
     * 2. 状态为1的消息：显示标题、图标、日期、内容、查看/删除按钮
     * 3. 其他消息：只显示标题、日期、内容、查看/删除按钮
     * 4. 空状态时显示提示
     */
    public void buildMyMessages() {
        myMsgMenu = new ListContainer();
        myMsgMenu.setWidth(width);
        myMsgMenu.scrollable = true;
        myMsgMenu.visible = false;
        // With this screen as listener, commands on the list reach onCommand.
        myMsgMenu.listener = this;

        int count = myMessages.size();
        MessageData data;
        for (int i = 0; i < count; ++i) {
            data = (MessageData) myMessages.elementAt(i);

            TextAreaItem item = new TextAreaItem();
            item.width = myMsgMenu.width;

            ListMenu list = new ListMenu();
            list.indent = 5;
            list.paddingX = 2;
            list.paddingY = 2;
            list.font = Theme.smallFont;
            list.wrap = false;
            item.attachTextArea(list);

            // Status 1 rows get an icon after the title. Both kinds of row end with "查看" and "删除"
            // as their only two selectable entries, so inner index 0 means view and any later
            // index means delete. "删除" is placed 10 pixels to the right of "查看".
            if (data.status == 1) {
                list.addLabel(data.title, 0);

                list.addItem(new IconItem(0, GameManager.iconAction));

                list.addText(ClipState.formatDate(data.date), 0);
                list.addLines(ClipState.wrapText(data.body, list.width, list.font),
                        0);

                Component viewLabel = list.addLabel("查看", 5876190);
                // An entry can be selected only once it is added to selectables; the lines of text
                // are never added, so they cannot be selected.
                list.selectables.addElement(list.items.lastElement());

                Component deleteLabel = new Component(5876190, "删除", list.font);
                list.addItem(deleteLabel);
                deleteLabel.x = viewLabel.x + viewLabel.width + 10;
                list.selectables.addElement(list.items.lastElement());

                list.visible = false;
            } else {
                list.addLabel(data.title, 0);
                list.addText(ClipState.formatDate(data.date), 0);
                list.addLines(ClipState.wrapText(data.body, list.width, list.font),
                        0);

                Component viewLabel = list.addLabel("查看", 5876190);
                list.selectables.addElement(list.items.lastElement());

                Component deleteLabel = new Component(5876190, "删除", list.font);
                list.addItem(deleteLabel);
                deleteLabel.x = viewLabel.x + viewLabel.width + 10;
                list.selectables.addElement(list.items.lastElement());

                list.visible = false;
            }

            list.select(0);

            item.attachTextArea(list);
            myMsgMenu.add(item);
            item.attachTextArea(list);
        }

        // An empty page gets a hint row. Otherwise layoutList receives the own-message page
        // totals.
        if (myMessages.size() == 0) {
            myMsgMenu.add(ClipState.createEmptyHint(myMsgMenu.width, (byte) (screenHeight / 40)));
        } else {
            ClipState.layoutList(myMsgMenu, screenHeight, msgPageCount, msgPageNumber);
        }

        // The list fills the space below the tabs. For example, height 200 and contentY 80 give
        // 200 + 25 - 80 = 145.
        myMsgMenu.setBounds(offsetX, contentY, width, height + 25 - contentY);
        myMsgMenu.visible = false;
    }

    /**
     * 构建系统消息列表
     *
     * 功能：
     * 1. 遍历系统消息列表（"更多"模式时遍历更多系统消息）
     * 2. 显示消息标题、日期、内容
     * 3. "更多"模式时显示分页列表
     * 4. 否则在空状态时显示提示文字，并追加"查看更多"按钮
     */
    private void buildSysMessages() {
        sysMsgMenu = new ListContainer();
        sysMsgMenu.setWidth(width);
        sysMsgMenu.scrollable = true;
        sysMsgMenu.visible = false;
        sysMsgMenu.listener = this;

        Vector messages;
        if (showMore) {
            messages = moreSysMessages;
        } else {
            messages = sysMessages;
        }

        int count = messages.size();
        MessageData data;
        for (int i = 0; i < count; ++i) {
            data = (MessageData) messages.elementAt(i);

            TextAreaItem item = new TextAreaItem();
            item.width = sysMsgMenu.width;

            ListMenu list = new ListMenu();
            list.indent = 5;
            list.paddingX = 2;
            list.paddingY = 2;
            list.font = Theme.smallFont;
            list.wrap = false;
            item.attachTextArea(list);

            // System rows show "系统" as the title and the date exactly as stored, and have no
            // selectable entries. A command on such a row therefore opens the message.
            list.addLabel("系统", 0);
            list.addText(data.date, 0);

            list.addLines(ClipState.wrapText(data.body, list.width, list.font),
                    0);

            list.visible = false;

            list.select(0);

            item.attachTextArea(list);
            sysMsgMenu.add(item);
            item.attachTextArea(list);
        }

        // In "更多" mode the list is a normal paged list. Otherwise it shows the latest messages, or
        // a hint if there are none, followed by a "查看更多" row.
        if (showMore) {
            if (moreSysMessages.size() == 0) {
                sysMsgMenu.add(ClipState.createEmptyHint(sysMsgMenu.width,
                        (byte) (screenHeight / 40)));
            } else {
                ClipState.layoutList(sysMsgMenu, screenHeight, listPageCount, listPageNumber);
            }
        } else {
            if (sysMessages.size() == 0) {
                sysMsgMenu.add(ClipState.createEmptyHint(sysMsgMenu.width,
                        (byte) (screenHeight / 40), "没有最新的系统消息，请点击查看更多"));
            }

            TextAreaItem item = new TextAreaItem();
            // Kind 1 marks a link row, which onCommand treats as a paging or "查看更多" link rather
            // than a message.
            item.kind = 1;
            item.width = sysMsgMenu.width;

            ListMenu moreMenu = new ListMenu();
            moreMenu.indent = (byte) (screenHeight / 40);
            moreMenu.paddingX = 2;
            moreMenu.paddingY = 2;
            moreMenu.font = Theme.smallFont;
            moreMenu.wrap = false;
            item.attachTextArea(moreMenu);

            moreMenu.addSpacer("");

            moreMenu.addButton("查看更多", 5876190);
            moreMenu.selectables.addElement(moreMenu.items.lastElement());

            item.attachTextArea(moreMenu);
            sysMsgMenu.add(item);
            item.attachTextArea(moreMenu);
        }

        sysMsgMenu.setBounds(offsetX, contentY, width, height + 25 - contentY);
        sysMsgMenu.visible = false;
    }

    /**
     * 加载消息数据
     *
     * 功能：
     * 1. 加载我的消息当前页数据
     * 2. 记录分页数据
     * 3. 处理消息已读状态
     */
    private static void loadMessages() {
        // The page number GameManager returns replaces msgPage, so later previous and next steps
        // start from the page actually shown.
        myMessages = GameManager.loadMyPage(msgPage, msgPageSize);
        msgPageCount = GameManager.pageCount;
        msgPage = msgPageNumber = GameManager.pageNumber;

        handleMsgs(myMessages);
    }

    /**
     * 处理消息已读状态
     *
     * @param messages 消息列表
     *
     * 功能：
     * 1. 加载已读消息ID集合
     * 2. 遍历消息列表：状态为1的消息写入已读记录，
     *    其他消息若已在已读记录中则状态设为1
     * 3. 重新加载已读消息ID集合
     */
    private static void handleMsgs(final Vector messages) {
        System.out.println("......handleMsgs..........1");
        // readMessages maps msgId to an Integer entry index, which removeReadMessage uses.
        // Messages with status 1 are written to ClipState as read. Other messages already recorded
        // there are given status 1. The table is then loaded again so it includes the new entries.
        readMessages = ClipState.loadReadIds();

        System.out.println("......handleMsgs..........2:" + readMessages.size());

        int size = messages.size();
        MessageData message;
        for (int i = 0; i < size; ++i) {
            message = (MessageData) messages.elementAt(i);

            if (message.status == 1) {
                System.out.println("write...1:" + message.msgId);
                ClipState.markRead(message.msgId);
                System.out.println("write...2");
            } else {
                if (readMessages.containsKey(message.msgId)) {
                    message.status = 1;
                }
            }
        }

        readMessages = ClipState.loadReadIds();
    }

    /**
     * 更新方法，处理输入事件
     * 功能：
     * 1. 处理发消息按钮与标签页之间的焦点切换
     * 2. 处理Tab标签页切换
     * 3. 处理消息列表滚动和选择
     */
    @Override
    public void update() {
        // Focus lives in exactly one place at a time: on the button while it is editing, on the
        // tab bar while it is visible, or on whichever list is visible. The branches below are
        // checked in that order.
        super.update();

        if (sendButton.editing) {
            // 焦点在发消息按钮上
            if (App.keyCode == Canvas.DOWN) {
                sendButton.editing = false;
                tabMenu.visible = true;
            } else {
                sendButton.update();
            }
        } else if (tabMenu.visible) {
            if (App.keyCode == Canvas.UP) {
                tabMenu.visible = false;
                sendButton.editing = true;
            } else if (App.keyCode == Canvas.DOWN) {
                // 进入当前标签页的列表
                if (tabMenu.selectedIndex == 0) {
                    tabMenu.visible = false;
                    myMsgMenu.visible = true;
                    myMsgMenu.selectFirst();
                } else if (tabMenu.selectedIndex == 1 && sysMsgMenu != null) {
                    tabMenu.visible = false;
                    sysMsgMenu.visible = true;
                    sysMsgMenu.selectFirst();
                }
            } else if (App.keyCode == Canvas.LEFT
                    || App.keyCode == Canvas.RIGHT) {
                tabMenu.update();
            }
        } else if (myMsgMenu != null && myMsgMenu.visible) {
            // UP on the first row, or any key when the list is empty, returns focus to the tabs.
            // The current row's inner menu is hidden and the selection is cleared.
            if ((myMsgMenu.selectedIndex == 0 && App.keyCode == Canvas.UP)
                    || myMsgMenu.items.size() == 0) {
                tabMenu.visible = true;
                myMsgMenu.visible = false;
                ((TextAreaItem) myMsgMenu.getCurrent()).textArea.visible = false;
                myMsgMenu.selectedIndex = -1;
                myMsgMenu.clearFocus();
            } else {
                myMsgMenu.update();
            }
        } else if (sysMsgMenu != null && sysMsgMenu.visible) {
            if ((sysMsgMenu.selectedIndex == 0 && App.keyCode == Canvas.UP)
                    || sysMsgMenu.items.size() == 0) {
                tabMenu.visible = true;
                sysMsgMenu.visible = false;
                ((TextAreaItem) sysMsgMenu.getCurrent()).textArea.visible = false;
                sysMsgMenu.selectedIndex = -1;
                sysMsgMenu.clearFocus();
            } else {
                sysMsgMenu.update();
            }
        }
    }

    /**
     * 命令处理回调
     * @param source 触发事件的组件
     * @param command 命令按键
     *
     * 功能：
     * 1. 处理消息列表项点击事件
     * 2. 查看消息：跳转到消息详情界面
     * 3. 删除消息：弹出确认框
     * 4. 加载下一页/上一页数据
     */
    public void onCommand(Object source, int command) {
        // Cleared on every command and set only when a message row is chosen. onDelete reads it
        // later.
        selectedMessage = null;
        if (source == myMsgMenu) {
            Component component = myMsgMenu.getCurrent();

            if (component.kind == 0) {
                TextAreaItem item = (TextAreaItem) myMsgMenu.getCurrent();
                // Message rows come first and in the same order as myMessages, so the list's
                // selectedIndex is also the message's index.
                selectedMessage = (MessageData) myMessages
                        .elementAt(myMsgMenu.selectedIndex);

                // For status 1 rows, inner index 0 drops the read record, sets status 0 and
                // opens the message (screen 16); any other index asks to delete.
                if (selectedMessage.status == 1) {
                    if (item.textArea.selectedIndex == 0) {
                        removeReadMessage(selectedMessage.msgId);
                        selectedMessage.status = 0;

                        SelectedHolder.message = selectedMessage;
                        SelectedHolder.origin = 0;
                        GameManager.canvas.nextScreen = 16;
                    } else {
                        showDeleteConfirm();
                    }
                } else {
                    if (item.textArea.selectedIndex == 0) {
                        SelectedHolder.message = selectedMessage;
                        SelectedHolder.origin = 0;
                        GameManager.canvas.nextScreen = 16;
                    } else if (item.textArea.selectedIndex == 1) {
                        showDeleteConfirm();
                    }
                }
            } else if (component.kind == 1) {
                TextAreaItem item = (TextAreaItem) component;
                if (item.textArea.selectedIndex != -1) {
                    Component link = (Component) item.textArea.selectables
                            .elementAt(item.textArea.selectedIndex);
                    // Any link other than "上一页" moves to the next page.
                    if (link.text.equals("上一页")) {
                        System.out.println("...prePage");
                        --msgPage;
                        reloadMyPage();
                    } else {
                        System.out.println("...nextPage");
                        ++msgPage;
                        reloadMyPage();
                    }
                }
            }
        } else if (source == sysMsgMenu) {
            Component component = sysMsgMenu.getCurrent();

            if (component.kind == 0) {
                if (component instanceof TextAreaItem) {
                    // The row index is looked up in whichever vector the list was built from,
                    // according to showMore.
                    if (showMore) {
                        selectedMessage = (MessageData) moreSysMessages
                                .elementAt(sysMsgMenu.selectedIndex);
                    } else {
                        selectedMessage = (MessageData) sysMessages
                                .elementAt(sysMsgMenu.selectedIndex);
                    }
                    SelectedHolder.message = selectedMessage;
                    SelectedHolder.origin = 1;
                    GameManager.canvas.nextScreen = 16;
                }
            } else if (component.kind == 1) {
                TextAreaItem item = (TextAreaItem) component;
                if (item.textArea.selectedIndex != -1) {
                    Component link = (Component) item.textArea.selectables
                            .elementAt(item.textArea.selectedIndex);
                    if (link.text.equals("上一页")) {
                        System.out.println("...prePage");
                        listPage--;
                        reloadSysPage();
                    } else if (link.text.equals("下一页")) {
                        System.out.println("...nextPage");
                        listPage++;
                        reloadSysPage();
                    } else if (link.text.equals("查看更多")) {
                        this.showMore = true;
                        reloadSysPage();
                    }
                }
            }
        } else if (source == tabMenu) {
            // Tab 0 rebuilds the own-message list from myMessages without loading again. Both
            // lists are removed first, so only one of them is ever in children.
            if (tabMenu.selectedIndex == 0) {
                children.removeElement(myMsgMenu);
                children.removeElement(sysMsgMenu);
                buildMyMessages();
                children.addElement(myMsgMenu);
                myMsgMenu.visible = false;
                if (sysMsgMenu != null) {
                    sysMsgMenu.visible = false;
                }
            } else if (tabMenu.selectedIndex == 1) {
                // If system messages have not been loaded yet, they are loaded on a thread instead
                // of being built now.
                if (sysMessages == null) {
                    reloadSysPage();
                } else {
                    children.removeElement(myMsgMenu);
                    children.removeElement(sysMsgMenu);
                    buildSysMessages();
                    children.addElement(sysMsgMenu);
                    sysMsgMenu.visible = false;
                    myMsgMenu.visible = false;
                }
            }
        } else if (source == sendButton) {
            System.out.println("sendMsgBtn perss");

            // The send button moves the canvas to screen 5.
            GameManager.canvas.nextScreen = 5;
        }
    }

    /**
     * 重新加载我的消息分页数据
     *
     * 功能：
     * 1. 显示加载状态
     * 2. 启动线程加载数据
     */
    private void reloadMyPage() {
        GameManager.showLoading();
        new MessageRemover(this).start();
    }

    /**
     * 重新加载系统消息分页数据
     *
     * 功能：
     * 1. 显示加载状态
     * 2. 启动线程加载系统消息
     */
    private void reloadSysPage() {
        GameManager.showLoading();
        new SysMsgReloader(this).start();
    }

    /**
     * 从已读列表中移除消息ID
     *
     * @param msgId 消息ID
     *
     * 功能：
     * 1. 获取消息在已读列表中的索引
     * 2. 删除该已读记录
     * 3. 重新加载已读列表
     */
    private static void removeReadMessage(String msgId) {
        // The msgId is looked up to get its Integer index in ClipState's read store. The table is
        // then reloaded so it matches the store.
        ClipState.removeReadEntry(((Integer) readMessages.get(msgId)).intValue());

        readMessages = ClipState.loadReadIds();
    }

    /**
     * 显示删除确认对话框
     *
     * 功能：
     * 1. 创建确认对话框
     * 2. 设置确认文本
     * 3. 将对话框放入游戏管理器的对话框列表
     */
    private void showDeleteConfirm() {
        MessageSendAction action = new MessageSendAction(this);
        action.setText("确认删除?");
        // The dialog goes into slot 1 of GameManager.screenStack, replacing whatever was there.
        GameManager.screenStack[1] = action;
    }

    /**
     * 从消息列表中移除指定消息
     *
     * @param message 要移除的消息
     *
     * 功能：
     * 1. 遍历消息列表
     * 2. 匹配消息ID
     * 3. 从列表中移除匹配的消息
     */
    public static final void removeMessage(final MessageData message) {
        // Messages are matched by msgId rather than by object, and only the first match is
        // removed.
        if (myMessages == null) {
            return;
        }

        int count = myMessages.size();
        for (int i = 0; i < count; ++i) {
            if (message.msgId.equals(((MessageData) myMessages.elementAt(i)).msgId)) {
                myMessages.removeElementAt(i);
                return;
            }
        }
    }

    /**
     * 显示回调
     */
    public void onShow() {
        super.onShow();
    }

    /**
     * 暂停回调
     */
    public void onPause() {
        super.onPause();
    }

    /**
     * 恢复回调，将下一个界面设为0
     */
    public void onResume() {
        // Coming back to this screen sets the canvas's next screen to 0.
        GameManager.canvas.nextScreen = 0;
    }

    /**
     * 加载系统消息分页数据
     * @param screen 消息界面实例
     *
     * 功能：
     * 1. 根据showMore标志位加载对应类型消息
     * 2. 设置分页参数
     */
    public static final void loadPage(final MessageScreen screen) {
        // The page is stored in moreSysMessages or sysMessages according to showMore, and the same
        // flag is passed to GameManager. listPage then takes the page number GameManager reports.
        if (screen.showMore) {
            moreSysMessages = GameManager.loadPageData(screen.listPage,
                    screen.listPageSize, screen.showMore);
        } else {
            sysMessages = GameManager.loadPageData(screen.listPage,
                    screen.listPageSize, screen.showMore);
        }

        screen.listPageCount = GameManager.pageCount;
        screen.listPageNumber = GameManager.pageNumber;
        screen.listPage = screen.listPageNumber;
    }

    /**
     * 重新加载我的消息
     * @param screen 消息界面实例
     */
    public static final void reloadMessages(final MessageScreen screen) {
        loadMessages();
    }

    /**
     * 判断是否处于"更多"模式
     * @param screen 消息界面实例
     * @return showMore标志位
     */
    public static final boolean isShowMore(final MessageScreen screen) {
        return screen.showMore;
    }

    /**
     * 构建系统消息列表
     * @param screen 消息界面实例
     */
    public static final void rebuildSysMessages(final MessageScreen screen) {
        screen.buildSysMessages();
    }

    /**
     * 删除消息回调
     * @param screen 消息界面实例
     * @param message 要删除的消息数据
     *
     * 功能：
     * 1. 删除当前选中的消息
     * 2. 更新消息列表和界面
     * 3. 如果消息列表为空则重新加载
     */
    public static final void onDelete(final MessageScreen screen,
            final MessageData message) {
        // Works on selectedMessage, as chosen in onCommand. A message is removed only when
        // GameManager.isDeletable returns true. A read message also loses its read record. If the
        // list is now empty, for example after deleting the last message on a page, the page is
        // loaded again.
        if (selectedMessage.status == 1) {
            if (GameManager.isDeletable(selectedMessage.msgId)) {
                removeReadMessage(selectedMessage.msgId);
                myMessages.removeElement(selectedMessage);
                screen.myMsgMenu.rebuild();
            }
        } else {
            if (GameManager.isDeletable(selectedMessage.msgId)) {
                myMessages.removeElement(selectedMessage);
                screen.myMsgMenu.rebuild();
            }
        }

        if (myMessages.size() == 0) {
            screen.reloadMyPage();
        }
    }
}
