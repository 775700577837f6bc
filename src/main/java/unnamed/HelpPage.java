package unnamed;

import java.util.Vector;

/**
 * 排行: the players ranked by their best score. Also holds the row helpers of the list pages.
 */
public final class HelpPage extends BaseScreen {
    private Container list;

    public HelpPage() {
        title = "排行";
        type = 2;
        list = createList(this);
        addPlayers(list, GameManager.loadRanking(1, 10), null, screenHeight);
        add(list);
    }

    public void update() {
        super.update();
        list.update();
    }

    public void onResume() {
        GameManager.canvas.nextScreen = 0;
    }

    /** A focused row list over the page's frame. */
    static Container createList(BaseScreen page) {
        Container list = new ListContainer();
        list.scrollable = true;
        list.setBounds(page.offsetX, page.offsetY, page.width, page.height);
        list.visible = true;
        return list;
    }

    /** One row per player ("rank. name city", "分数:score" and the links), or the empty hint. */
    static void addPlayers(Container list, Vector players, String[] links, int screenHeight) {
        for (int i = 0; i < players.size(); i++) {
            PlayerInfo p = (PlayerInfo) players.elementAt(i);
            addRow(list, new String[] { p.rank + ". " + p.userName + "  " + p.city, "分数:" + p.score }, links);
        }
        if (players.size() == 0) {
            list.add(ClipState.createEmptyHint(list.width, (byte) (screenHeight / 40)));
        }
        list.selectFirst();
    }

    /** A row of text lines followed by links on one line; the links are the row's selectables. */
    static void addRow(Container list, String[] lines, String[] links) {
        TextAreaItem item = new TextAreaItem();
        item.width = list.width;
        ListMenu menu = new ListMenu();
        menu.indent = 5;
        menu.paddingX = 6;
        menu.paddingY = 2;
        menu.font = Theme.smallFont;
        item.attachTextArea(menu);
        for (int i = 0; i < lines.length; i++) {
            menu.addLabel(lines[i], 0);
        }
        for (int i = 0; links != null && i < links.length; i++) {
            menu.selectables.addElement(i == 0 ? menu.addLabel(links[i], 5876190) : menu.addButton(links[i], 5876190));
        }
        item.attachTextArea(menu);
        list.add(item);
        item.attachTextArea(menu);
    }

    /** The text of the link chosen in the list's current row, or null. */
    static String chosenLink(Container list) {
        Component row = list.getCurrent();
        if (!(row instanceof TextAreaItem)) {
            return null;
        }
        ListMenu menu = ((TextAreaItem) row).textArea;
        if (menu.selectedIndex < 0 || menu.selectedIndex >= menu.selectables.size()) {
            return null;
        }
        return ((Component) menu.selectables.elementAt(menu.selectedIndex)).text;
    }
}
