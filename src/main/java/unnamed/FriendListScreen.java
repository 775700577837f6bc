package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Profile screen of another user with two tabs: TA的动态 (activities) and TA的游戏 (games).
 *
 * Layout (top to bottom):
 * - contentPanel:  user info + 加好友 button
 * - tabBar:        2-tab selector, 25 pixels high
 * - friendList:    TA的动态 content
 * - gameList:      TA的游戏 content
 */
public final class FriendListScreen extends BaseScreen {

    // ===== Pagination =====
    private int friendPage = 1;
    /**
     * pageCount and pageNumber from the last fetch are copied into the two fields below, and the
     * page cursor then follows pageNumber.
     */
    private int friendPageSize = 10;
    private int friendPageCount;    // GameManager.pageCount after loading
    private int friendPageNumber;   // GameManager.pageNumber after loading
    private int gamePage = 1;
    private int gamePageSize = 10;
    private int gamePageCount;
    private int gamePageNumber;

    public static PlayerInfo currentUser;         // Currently displayed user
    public static String currentPageTitle;        // Title used by onTabChange() to pick the next screen

    public Container friendList;               // Tab 0: TA的动态
    private Vector friendEntries;              // PageItem entries
    private Vector gameEntries;                // FriendInfo entries
    public Container gameList;         // Tab 1: TA的游戏
    private FocusItem contentPanel;  // User info + 加好友 button

    private Container tabBar;  // TA的动态 / TA的游戏
    private int contentY;            // Current layout Y
    private Image firstGameIcon = null;       // Cached first-game icon


    /**
     * currentUser must be set before construction, because the header and the first friend fetch
     * both read it. gameList stays null until the games tab loads data.
     */
    public FriendListScreen() {
        type = 1;

        // Build layout top-to-bottom
        contentY = offsetY;

        // 1. User info + 加好友 button
        buildHeader();
        addWidget(contentPanel);
        contentY = contentPanel.y + contentPanel.height;
        contentY += 1;

        // 2. Screen font
        font = Theme.smallFont;
        contentY += 2;

        // 3. TabBar
        tabBar = createTab("TA的动态", "TA的游戏", offsetX, contentY, width, 25, 6);
        tabBar.visible = true;
        tabBar.show();
        // Keeps contentY in step with the 25-pixel tab bar height passed above, so the lists start
        // right under it.
        contentY += 25;

        // 4. Friend list below the tab bar
        loadFriendData();
        buildFriendList();
        addWidget(friendList);
        friendList.visible = false;
    }

    /**
     * Builds the header panel: user info and the 加好友 button.
     */
    private void buildHeader() {
        contentPanel = new FocusItem(offsetY, width);
        contentPanel.setImage(GameManager.background);

        // 加好友 button
        ListMenu info;
        info = new ListMenu();
        info.font = Theme.plainFont;
        // The text width is what is left of the panel after the icon, the left and right offsets
        // and the spacing.
        info.width = contentPanel.width - contentPanel.icon.getWidth() - contentPanel.leftOffset - contentPanel.rightOffset - contentPanel.spacing;
        info.paddingX = 5;
        info.addText(currentUser.userName, 5876190);
        System.out.println(new StringBuffer().append("++++").append(currentUser.city).toString());
        info.addText(currentUser.city, 0);
        info.setAction(new Component(16748288, "\u52a0\u597d\u53cb", info.font));
        // Adds the action label as a selectable item, so the header body can focus the 加好友 button.
        info.selectables.addElement(info.items.lastElement());
        info.visible = false;
        contentPanel.attachList(info);

        contentPanel.list.listener = this;
    }

    private void loadFriendData() {
        friendEntries = GameManager.fetchFriends(currentUser.openId, friendPage, friendPageSize);
        friendPageCount = GameManager.pageCount;
        friendPageNumber = GameManager.pageNumber;
        // The requested page is replaced by the page number the server reports, so the next
        // prev/next steps from that number.
        friendPage = friendPageNumber;
    }

    // ===== Update / Input =====

    public final void update() {
        super.update();

        // Branch: content panel focused (addFriendButton region)
        if (contentPanel.list.visible) {
            switch (App.keyCode) {
                // Leaving the header rebuilds the panel from scratch instead of restoring the old
                // one, and focus goes back to the tab bar.
                case Canvas.DOWN:  // exit to tab level
                    tabBar.visible = true;
                    children.removeElement(contentPanel);
                    contentPanel = null;
                    buildHeader();
                    addWidget(contentPanel);
                    contentPanel.list.visible = false;
                    break;
                case Canvas.FIRE:
                    contentPanel.list.update();
                    break;
            }
            return;
        }

        // Branch: tab bar focused
        if (tabBar.visible) {
            tabBar.update();
            switch (App.keyCode) {
                // Action 1 moves focus up from the tab bar into the header. Action 6 moves down
                // into the list of the focused tab.
                case Canvas.UP:
                    contentPanel.list.visible = true;
                    contentPanel.list.show();
                    tabBar.visible = false;
                    break;
                case Canvas.DOWN:
                    if (tabBar.selectedIndex == 0) {
                        tabBar.visible = false;
                        friendList.visible = true;
                        friendList.show();
                    } else if (tabBar.selectedIndex == 1 && gameList != null) {
                        tabBar.visible = false;
                        gameList.visible = true;
                        gameList.show();
                    }
                    break;
            }
            return;
        }

        // Branch: friend list tab (friendList)
        if (friendList != null && friendList.visible) {
            // Going back up is allowed only from the first row. On any other row, the action goes
            // to the list.
            if (App.keyCode == Canvas.UP && friendList.selectedIndex == 0) {
                // Back to tab bar
                tabBar.visible = true;
                friendList.visible = false;
                friendList.select(-1);
            } else {
                friendList.update();
            }
            return;
        }

        // Branch: game list tab (gameList)
        if (gameList != null && gameList.visible) {
            // An empty game list can also return to the tab bar, because it has no first row to
            // reach.
            if (App.keyCode == Canvas.UP && (gameList.selectedIndex == 0 || gameList.items.size() == 0)) {
                // Back to tab bar
                tabBar.visible = true;
                gameList.visible = false;
                if (gameList.getSelected() instanceof FocusItem) ((FocusItem) gameList.getSelected()).list.visible = false;
                gameList.selectedIndex = -1;
                gameList.reset();
            } else {
                gameList.update();
            }
        }
    }

    /**
     * Event dispatch for the screen. Routes pressed events to handlers:
     * - addFriendButton: send friend request
     * - tab 0: rebuild the friend list
     * - tab 1: load the games if not loaded yet, else show the game list
     * - friendList: prev/next page navigation
     * - gameList: download link, prev/next page navigation
     */
    public final void onPressed(Object src, int action) {
        // 加好友 button pressed
        if (src == contentPanel.list) {
            System.out.println("addFriendButton press");
            GameManager.requestFriend(currentUser.openId);
            System.out.println("addFriendButton press");
            return;
        }

        // Tab bar pressed
        if (src == tabBar) {
            // Tab 0 rebuilds from the friendEntries already loaded and does not fetch again.
            if (tabBar.selectedIndex == 0) {
                // Rebuild the friend list
                children.removeElement(gameList);
                children.removeElement(friendList);
                buildFriendList();
                children.addElement(friendList);
                friendList.visible = false;
                if (gameList != null) gameList.visible = false;
                return;
            }
            if (tabBar.selectedIndex == 1) {
                // Show game list (load first if needed)
                if (gameEntries == null) {
                    reloadGamePage();
                    return;
                }
                children.removeElement(friendList);
                children.removeElement(gameList);
                buildGameList();
                children.addElement(gameList);
                friendList.visible = false;
                gameList.visible = true;
                return;
            }
        }

        // Friend list pressed
        if (src == friendList) {
            Component selected = friendList.getSelected();
            switch (selected.kind) {
                case 1: {  // pagination item
                    TextAreaItem li = (TextAreaItem) selected;
                    if (li.textArea.selectedIndex != -1) {
                        Component marker = (Component) li.textArea.selectables.elementAt(li.textArea.selectedIndex);
                        // The label is compared with the previous-page text. Any other selected
                        // label is treated as next page.
                        if (marker.text.equals("\u4e0a\u4e00\u9875")) {
                            System.out.println("...prePage");
                            friendPage--;
                            reloadFriendPage();
                        } else {
                            System.out.println("...nextPage");
                            friendPage++;
                            reloadFriendPage();
                        }
                    }
                    break;
                }
            }
            return;
        }

        // Game list pressed
        if (src == gameList) {
            Component selected = gameList.getSelected();
            switch (selected.kind) {
                case 0:  // download button
                    // The first row is a FocusItem and the others are TextAreaItems, so the
                    // selection is read differently. focusIndex is used as an index into
                    // gameEntries, so the rows must stay in the same order as the entries.
                    if (gameList.selectedIndex == 0) {
                        // First item is a FocusItem with list
                        FocusItem row = ((FocusItem) gameList.getSelected());
                        // Item 0 of the row is the 下载 action, so only that item opens the download
                        // link.
                        if (row.list.selectedIndex == 0) {
                            ClipState.openUrl(GameManager.urlBase, ((FriendInfo) gameEntries.elementAt(gameList.selectedIndex)).downloadUrl);
                        }
                    } else if (((TextAreaItem) gameList.getSelected()).textArea.selectedIndex == 0) {
                        ClipState.openUrl(GameManager.urlBase, ((FriendInfo) gameEntries.elementAt(gameList.selectedIndex)).downloadUrl);
                    }
                    break;
                case 1: {  // pagination item
                    TextAreaItem li = (TextAreaItem) selected;
                    if (li.textArea.selectedIndex != -1) {
                        Component marker = (Component) li.textArea.selectables.elementAt(li.textArea.selectedIndex);
                        if (marker.text.equals("\u4e0a\u4e00\u9875")) {
                            System.out.println("...prePage");
                            gamePage--;
                            reloadGamePage();
                        } else {
                            System.out.println("...nextPage");
                            gamePage++;
                            reloadGamePage();
                        }
                    }
                    break;
                }
            }
        }
    }

    // ===== Container building =====

    /**
     * Build the TA的动态 container.
     * Each entry is a TextAreaItem showing the entry text.
     */
    public final void buildFriendList() {
        friendList = new ListContainer();
        friendList.setWidth(width);
        friendList.scrollable = true;
        friendList.visible = false;
        friendList.listener = this;

        // One row per entry, in list order. The pagination rows are added after the loop, so row
        // indexes match entry indexes.
        for (int i = 0; i < friendEntries.size(); i++) {
            PageItem entry = (PageItem) friendEntries.elementAt(i);

            TextAreaItem item = new TextAreaItem();
            System.out.println(new StringBuffer().append("---------------").append(entry.text).toString());
            item.width = friendList.width;

            ListMenu display = new ListMenu();
            display.indent = 5;
            display.paddingY = 2;
            display.paddingX = 2;
            display.font = Theme.smallFont;
            display.wrap = false;
            item.attachTextArea(display);

            ClipState.fillText(display, entry.text, display.width, 0);
            display.visible = false;
            display.select(0);
            item.attachTextArea(display);
            friendList.add(item);
            item.attachTextArea(display);
        }

        if (friendEntries.size() == 0) {
            // For an empty result, a single placeholder row replaces the pagination. Its size
            // argument is screenWidth / 40, for example 6 on a 240-pixel screen.
            friendList.add(ClipState.emptyItem(friendList.width, (byte) (screenWidth / 40)));
        } else {
            ClipState.layoutPage(friendList, screenWidth, friendPageCount, friendPageNumber);
        }

        // The list fills the area from contentY down to viewHeight + 25.
        friendList.setBounds(offsetX, contentY, width, height + 25 - contentY);
        friendList.visible = false;
    }

    /**
     * Build the TA的游戏 container.
     * First entry is a FocusItem with game icon, text and download button.
     * Remaining entries are TextAreaItems with text and download button.
     */
    public final void buildGameList() {
        gameList = new ListContainer();
        gameList.setWidth(width);
        gameList.scrollable = true;
        gameList.visible = false;
        gameList.listener = this;

        for (int i = 0; i < gameEntries.size(); i++) {
            FriendInfo game = (FriendInfo) gameEntries.elementAt(i);
            System.out.println("this is listBind_TA_Game");
            ListMenu name;
            // Only the first game shows an icon: the cached one, scaled to 35x35 pixels.
            if (i == 0) {
                // First entry: FocusItem with game icon + text + download btn
                FocusItem item = new FocusItem();
                item.padding = 6;
                item.leftOffset = 0;
                item.rightOffset = 0;
                item.selectable = false;
                item.spacing = 0;
                item.setImage(ClipState.scaleImage(firstGameIcon, 35, 35));
                item.width = gameList.width;

                name = new ListMenu();
                name.paddingY = 0;
                name.indent = 5;
                name.paddingY = 2;
                name.paddingX = 2;
                name.paddingX = 0;
                name.font = Theme.smallFont;
                name.wrap = false;
                item.attachList(name);

                ClipState.fillText(name, game.nickname, name.width, 5876190);

                Component downloadBtn = new Component(16580608, "\u4e0b\u8f7d", name.font);
                // The text is cleared before the action is set, so the row shows the nickname text
                // followed by the 下载 action.
                name.setText("");
                name.setAction(downloadBtn);
                name.selectables.addElement(name.items.lastElement());
                name.visible = false;
                name.select(0);

                item.attachList(name);
                gameList.add(item);
                item.attachList(name);
            } else {
                // Remaining entries: TextAreaItem with text + download btn
                TextAreaItem li = new TextAreaItem();
                li.rightPadding = 6;
                li.leftPadding = 0;
                System.out.println("this is listBind_TA_Game");
                li.width = gameList.width;

                name = new ListMenu();
                name.indent = 5;
                name.paddingY = 6;
                name.paddingX = 6;
                name.paddingX = 0;
                name.font = Theme.smallFont;
                name.wrap = false;
                li.attachTextArea(name);

                ClipState.fillText(name, game.nickname, name.width, 5876190);

                Component action = new Component(16580608, "\u4e0b\u8f7d", name.font);
                name.setText("");
                name.setAction(action);
                name.selectables.addElement(name.items.lastElement());
                name.visible = false;
                name.select(0);

                li.attachTextArea(name);
                gameList.add(li);
                li.attachTextArea(name);
            }
        }

        if (gameEntries.size() == 0) {
            gameList.add(ClipState.emptyItem(gameList.width, (byte) (screenWidth / 40)));
        } else {
            ClipState.layoutPage(gameList, screenWidth, gamePageCount, gamePageNumber);
        }

        gameList.setBounds(offsetX, contentY, width, height + 25 - contentY);
        gameList.visible = false;
    }

    // ===== Page reloading (spawns loading thread) =====

    private void reloadFriendPage() {
        GameManager.showLoading();
        // The fetch runs on its own thread so the UI keeps updating while the page loads.
        new PageLoader(this).start();
    }

    private void reloadGamePage() {
        GameManager.showLoading();
        new RefreshThread(this).start();
    }

    // ===== Navigation =====

    /**
     * Sets the next screen according to currentPageTitle.
     */
    public final void onTabChange() {
        // == compares references, so a branch matches only when the title was assigned from the
        // same string literal, which Java interns. Titles that match none of the branches leave
        // nextScreen unchanged.
        if (currentPageTitle == "\u597d\u53cb\u9996\u9875") {
            GameManager.canvas.nextScreen = 5;
        } else if (currentPageTitle == "\u597d\u53cb\u641c\u7d22\u7ed3\u679c") {
            GameManager.canvas.nextScreen = 53;
        } else if (currentPageTitle == "\u6210\u5c31\u6392\u884c") {
            GameManager.canvas.nextScreen = 2;
        }
    }

    /**
     * Reload the friend page data.
     */
    public static final void refreshFriendList(FriendListScreen screen) {
        screen.loadFriendData();
    }

    /**
     * Fetch game list data and the first game's icon if not yet cached.
     */
    public static final void loadGameData(FriendListScreen screen) {
        screen.gameEntries = GameManager.fetchGames(currentUser.openId, screen.gamePage, screen.gamePageSize);
        screen.gamePageCount = GameManager.pageCount;
        screen.gamePageNumber = GameManager.pageNumber;
        // As with friends, the page cursor follows the page number returned by the server.
        screen.gamePage = screen.gamePageNumber;
        System.out.println(new StringBuffer().append("!!!!").append(screen.gameEntries.size()).toString());

        // Fetch the icon of the first game if not cached
        if (screen.gameEntries.size() > 0 && screen.firstGameIcon == null) {
            String url = ((FriendInfo) screen.gameEntries.elementAt(0)).imageUrl;
            Image img = null;
            try {
                img = GameManager.loadAvatar(url);
            } catch (Exception e) {
                img = null;
            }
            // If the fetch fails or returns null, the shared default icon is used, so
            // buildGameList always has an image to scale.
            if (img != null) {
                screen.firstGameIcon = img;
            } else {
                screen.firstGameIcon = GameManager.defaultIcon;
            }
        }
    }
}
