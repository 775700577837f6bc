/*
 * Shows the 逛逛 page of other players, ten at a time. The constructor loads the current page
 * through GameManager.loadPlayers and builds the list with its pager row. onCommand either starts
 * a CleanupThread to change the page, or hands the chosen player to FriendListScreen and asks the
 * canvas for navigation id 11.
 */
package unnamed;

import java.util.Vector;

/**
 * 逛逛: the other players, a page at a time; 查看 opens a player's page.
 */
public final class GameHost extends BaseScreen {
    /** The reload under way, if any. */
    public static CleanupThread activeCleanup;
    /**
     * Static, so the page number outlives each GameHost; it starts at 1.
     */
    private static int page = 1;
    private Vector players;
    public Container list;

    public GameHost() {
        title = "逛逛";
        type = 2;
        loadPlayers(this);
        buildList(this);
        addList(list);
    }

    /** Loads the current page of players. */
    public static void loadPlayers(GameHost host) {
        host.players = GameManager.loadPlayers(page, 10);
        // Takes the page number the server replied with, which may differ from the one requested.
        page = GameManager.pageNumber;
    }

    /** Builds the list of the loaded players. */
    public static void buildList(GameHost host) {
        host.list = HelpPage.createList(host);
        HelpPage.addPlayers(host.list, host.players, new String[] { "查看" }, host.screenHeight);
        if (host.players.size() > 0) {
            ClipState.layoutList(host.list, host.screenHeight, GameManager.pageCount, page);
        }
    }

    public void addList(Container list) {
        add(list);
    }

    public void update() {
        super.update();
        list.update();
    }

    public void onCommand(Object source, int index) {
        String link = HelpPage.chosenLink(list);
        if (source != list || link == null) {
            return;
        }
        if (list.getCurrent().kind == 1) {
            // Only one reload runs at a time; a pager press while activeCleanup is set is dropped.
            if (activeCleanup == null) {
                page += "上一页".equals(link) ? -1 : 1;
                GameManager.showLoading();
                activeCleanup = new CleanupThread(this);
                activeCleanup.start();
            }
            return;
        }
        FriendListScreen.currentUser = (PlayerInfo) players.elementAt(list.selectedIndex);
        FriendListScreen.currentPageTitle = "好友搜索结果";
        GameManager.canvas.nextScreen = 11;
    }

    public void onResume() {
        GameManager.canvas.nextScreen = 0;
    }
}
