package unnamed;

import java.util.Vector;

public final class BattleStatusScreen extends BaseScreen {

    private int pageNo = 1;
    private int pageSize = 10;

    private int pageCount;
    private int pageNumber;

    private Container listMenu;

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
        players = GameManager.loadArena(pageNo, pageSize,
                dataSource.battleId);

        pageCount = GameManager.pageCount;
        pageNumber = GameManager.pageNumber;
        pageNo = pageNumber;
    }

    /** Builds the ranking list and adds it to the screen. */
    private void build() {
        listMenu = new ListContainer();
        listMenu.setWidth(width);
        listMenu.scrollable = true;
        // The list fills the whole screen area, since this screen has no tab bar.
        listMenu.setBounds(offsetX, offsetY, width, height);

        int size = players.size();
        for (int i = 0; i < size; ++i) {
            PlayerInfo data = (PlayerInfo) players.elementAt(i);

            TextAreaItem item = new TextAreaItem();
            item.width = listMenu.width;

            ListMenu list = new ListMenu();
            list.indent = 5;
            list.paddingX = 2;
            list.paddingY = 2;
            list.font = Theme.smallFont;
            list.wrap = false;
            item.attachTextArea(list);

            // Each row shows "rank. name" and then the score, for example "3. name" followed by
            // "分数:120".
            list.addLabel(new StringBuffer().append(data.rank).append(". ")
                    .append(data.userName).toString(), 0);
            list.addLabel(
                    new StringBuffer().append("分数:").append(data.score)
                            .toString(), 0);

            list.visible = false;
            list.select(0);

            item.attachTextArea(list);

            listMenu.add(item);
            item.attachTextArea(list);
        }

        if (players.size() == 0) {
            listMenu.add(ClipState.createEmptyHint(listMenu.width, (byte) (screenHeight / 40)));
        } else {
            ClipState.layoutList(listMenu, screenHeight, pageCount, pageNumber);
        }

        add(listMenu);

        // The list is shown and focused at once, so update drives it from the first frame.
        listMenu.visible = true;
        listMenu.selectFirst();
    }

    @Override
    public void update() {
        super.update();
        if (listMenu.visible) {
            listMenu.update();
        }
    }

    public void onCommand(Object source, int index) {
        String link = HelpPage.chosenLink(listMenu);
        if (source == listMenu && link != null && listMenu.getCurrent().kind == 1) {
            pageNo += "上一页".equals(link) ? -1 : 1;
            GameManager.showLoading();
            new ClosePageThread(this).start();
        }
    }

    @Override
    public void onResume() {
        GameManager.canvas.nextScreen = 3;
    }

    public static void loadPage(BattleStatusScreen screen) {
        screen.load();
    }

    /** Replaces the ranking list with one built from the loaded page. */
    public static void rebuild(BattleStatusScreen screen) {
        screen.children.removeElement(screen.listMenu);
        screen.build();
    }
}
