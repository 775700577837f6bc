package unnamed;

import java.util.Vector;

/**
 * 逛逛: the other players, a page at a time; 查看 opens a player's page.
 */
public final class GameHost extends BaseScreen {
    /** The reload under way, if any. */
    public static CleanupThread activeCleanup;
    private static int page = 1;
    private Vector players;
    public Container task;

    public GameHost() {
        title = "逛逛";
        type = 2;
        releaseHost(this);
        clearLoader(this);
        onTaskFinished(task);
    }

    /** Loads the current page of players. */
    public static void releaseHost(GameHost host) {
        host.players = GameManager.loadPlayers(page, 10);
        page = GameManager.pageNumber;
    }

    /** Builds the list of the loaded players. */
    public static void clearLoader(GameHost host) {
        host.task = HelpPage.createList(host);
        HelpPage.addPlayers(host.task, host.players, new String[] { "查看" }, host.screenHeight);
        if (host.players.size() > 0) {
            ClipState.layoutList(host.task, host.screenHeight, GameManager.pageCount, page);
        }
    }

    public void onTaskFinished(Container list) {
        add(list);
    }

    public void update() {
        super.update();
        task.update();
    }

    public void onCommand(Object source, int index) {
        String link = HelpPage.chosenLink(task);
        if (source != task || link == null) {
            return;
        }
        if (task.getCurrent().kind == 1) {
            if (activeCleanup == null) {
                page += "上一页".equals(link) ? -1 : 1;
                GameManager.showLoading();
                activeCleanup = new CleanupThread(this);
                activeCleanup.start();
            }
            return;
        }
        FriendListScreen.currentUser = (PlayerInfo) players.elementAt(task.selectedIndex);
        FriendListScreen.currentPageTitle = "好友搜索结果";
        GameManager.canvas.nextScreen = 11;
    }

    public void onResume() {
        GameManager.canvas.nextScreen = 0;
    }
}
