/*
 * Lists the player's friends ten at a time, each row linking to 查看, 发消息 and 删除. The page number is
 * static and shared by every instance. Paging rows bump it and start a CloseThread. The friend
 * links hand the chosen PlayerInfo to the friend page, the message form or a delete dialog.
 */
package unnamed;

import java.util.Vector;

/**
 * 好友: my friends, a page at a time. A row opens the friend's page, writes to the friend or
 * deletes the friend (RemoveItemDialog).
 */
public final class LevelPage extends BaseScreen {
    /** The friend a RemoveItemDialog deletes. */
    public static PlayerInfo currentItem;
    private static int page = 1;
    public Vector items;
    public Container itemList;

    public LevelPage() {
        title = "好友";
        type = 2;
        loadPage(this);
        refreshLayout();
        add(itemList);
    }

    /** Loads the current page of friends. */
    public static void loadPage(LevelPage p) {
        p.items = GameManager.loadFriends(page, 10);
        // The page asked for is replaced by GameManager.pageNumber as set by the load, so later
        // paging counts from that number.
        page = GameManager.pageNumber;
    }

    /** Rebuilds the rows of itemList from items, in place. */
    public void refreshLayout() {
        if (itemList == null) {
            itemList = HelpPage.createList(this);
        }
        // The existing rows are cleared and the scroll is reset, so a reload after paging starts
        // at the top instead of keeping the old rows.
        itemList.items.removeAllElements();
        itemList.scrollY = 0;
        HelpPage.addPlayers(itemList, items, new String[] { "查看", "发消息", "删除" }, screenHeight);
        if (items.size() > 0) {
            // Runs only when there are friends, so an empty list shows just the hint from
            // addPlayers.
            ClipState.layoutList(itemList, screenHeight, GameManager.pageCount, page);
        }
    }

    public void update() {
        super.update();
        itemList.update();
    }

    public void onCommand(Object source, int index) {
        String link = HelpPage.chosenLink(itemList);
        if (source != itemList || link == null) {
            return;
        }
        // A row of kind 1 is a paging row. 上一页 moves one page back and any other link moves one
        // page forward, so from page 2, 上一页 asks for page 1.
        if (itemList.getCurrent().kind == 1) {
            page += "上一页".equals(link) ? -1 : 1;
            GameManager.showLoading();
            new CloseThread(this).start();
            return;
        }
        // The selected index is used directly on items, so the rows must stay in the same order as
        // the friends, with nothing before them.
        PlayerInfo friend = (PlayerInfo) items.elementAt(itemList.selectedIndex);
        if ("查看".equals(link)) {
            FriendListScreen.currentUser = friend;
            FriendListScreen.currentPageTitle = "好友首页";
            GameManager.canvas.nextScreen = 11;
        } else if ("发消息".equals(link)) {
            SendMessageForm.mode = 9;
            SendMessageForm.target = friend;
            SendMessageForm.previousState = 5;
            GameManager.canvas.nextScreen = 9;
        } else {
            currentItem = friend;
            RemoveItemDialog dialog = new RemoveItemDialog(this);
            dialog.showMessage("删除好友" + friend.userName + "?");
            // The dialog goes into screenStack slot 1, and currentItem records which friend it
            // deletes.
            GameManager.screenStack[1] = dialog;
        }
    }

    public void onResume() {
        GameManager.canvas.nextScreen = 0;
    }
}
