/*
 * Shows one page of an arena's ranking as a scrollable list and lets the player page through it.
 * The constructor runs loadPage and then rebuild, in that order, because build reads the players
 * and page totals that load stores. Choosing a paging link in the list changes pageNo, shows the
 * loading indicator and starts a ClosePageThread. The static loadPage and rebuild methods are the
 * way code outside this class reruns the load and rebuilds the list.
 */
package unnamed;

import java.util.Vector;

public final class BattleStatusScreen extends BaseScreen {

    /**
     * After every load this is overwritten with the page number GameManager reports, so a request
     * outside the valid range follows whatever page comes back.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    private int pageCount;
    private int pageNumber;

    private Container list;

    /**
     * This must be set before construction, because the constructor reads dataSource.battleId.
     */
    public static BattleData dataSource;

    private Vector players;

    public BattleStatusScreen() {
        title = "擂台战况";
        type = 2;
        loadPage(this);
        rebuild(this);
    }

    /** Loads the current page of the arena's ranking. */
    private void load() {
        // GameManager hands the page totals back through its static pageCount and pageNumber
        // fields, so they are copied right after this call, while they still belong to this
        // request.
        players = GameManager.loadArena(pageNo, pageSize,
                dataSource.battleId);

        pageCount = GameManager.pageCount;
        pageNumber = GameManager.pageNumber;
        pageNo = pageNumber;
    }

    /** Builds the ranking list and adds it to the screen. */
    private void build() {
        list = new ListContainer();
        list.setWidth(width);
        list.scrollable = true;
        list.setBounds(offsetX, offsetY, width, height);

        // Each player becomes one row whose hidden inner menu holds two labels, "rank. name" and
        // the score. ListContainer.update shows the menu only while its row is the current one.
        int size = players.size();
        for (int i = 0; i < size; ++i) {
            PlayerInfo data = (PlayerInfo) players.elementAt(i);

            TextAreaItem item = new TextAreaItem();
            item.width = list.width;

            ListMenu menu = new ListMenu();
            menu.indent = 5;
            menu.paddingX = 2;
            menu.paddingY = 2;
            menu.font = Theme.smallFont;
            menu.wrap = false;
            item.attachTextArea(menu);

            menu.addLabel(new StringBuffer().append(data.rank).append(". ")
                    .append(data.userName).toString(), 0);
            menu.addLabel(
                    new StringBuffer().append("分数:").append(data.score)
                            .toString(), 0);

            menu.visible = false;
            menu.select(0);

            item.attachTextArea(menu);

            list.add(item);
            item.attachTextArea(menu);
        }

        // An empty page gets a single hint row sized from the screen height. Otherwise
        // ClipState.layoutList receives the page totals from load.
        if (players.size() == 0) {
            list.add(ClipState.createEmptyHint(list.width, (byte) (screenHeight / 40)));
        } else {
            ClipState.layoutList(list, screenHeight, pageCount, pageNumber);
        }

        add(list);

        list.visible = true;
        list.selectFirst();
    }

    @Override
    public void update() {
        super.update();
        if (list.visible) {
            list.update();
        }
    }

    public void onCommand(Object source, int index) {
        // Paging happens only when the command comes from the list, a link is chosen and the
        // current row has kind 1. "上一页" moves back one page, and any other link moves forward one.
        String link = HelpPage.chosenLink(list);
        if (source == list && link != null && list.getCurrent().kind == 1) {
            pageNo += "上一页".equals(link) ? -1 : 1;
            GameManager.showLoading();
            new ClosePageThread(this).start();
        }
    }

    @Override
    public void onResume() {
        // Coming back to this screen sets the canvas's next screen to 3.
        GameManager.canvas.nextScreen = 3;
    }

    public static void loadPage(BattleStatusScreen screen) {
        screen.load();
    }

    /** Replaces the ranking list with one built from the loaded page. */
    public static void rebuild(BattleStatusScreen screen) {
        // The old list is removed from children before build adds a new one, so rebuilding never
        // leaves two lists on the screen.
        screen.children.removeElement(screen.list);
        screen.build();
    }
}
