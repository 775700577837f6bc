/*
 * The 挑战 screen shows a 发起挑战 button, a two-tab bar and, below them, the arena list of the selected
 * tab, and update moves key focus among these three. The constructor loads page 1 of the open
 * arenas and builds allView. 我的擂台 is loaded only the first time its tab is chosen, through a
 * DismissThread, so mineView stays null until then. refreshLayout turns the Vector of the selected
 * tab into a list, and onCommand swaps lists, turns pages or leaves for the ranking or the
 * challenge setup. The page numbers are static, so they carry over to the next instance of the
 * screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * 挑战: 发起挑战, then the open arenas (全部擂台) and mine (我的擂台), a page at a time. A row
 * shows the arena's ranking (战况) or challenges its owner on its level (挑战).
 */
public final class SettingsPage extends BaseScreen {
    /**
     * The page of 全部擂台 to request; after each load it takes GameManager.pageNumber, so the number
     * the loader reports replaces the one asked for.
     */
    private static int allPage = 1;
    private static int minePage = 1;
    /**
     * Page count from the last load, passed with the page number to ClipState.layoutList.
     */
    private int allCount;
    private int mineCount;
    /**
     * BattleData in row order; onCommand finds a row's battle at the list's selectedIndex.
     */
    private Vector all;
    private Vector mine;
    private Button startButton;
    private Container tabBar;
    /**
     * Top of both lists, just under the 25-pixel tab bar.
     */
    private int listY;
    /** 全部擂台 */
    public Container allView;
    /** 我的擂台 */
    public Container mineView;

    public SettingsPage() {
        title = "挑战";
        type = 2;
        font = Theme.smallFont;
        startButton = new Button("发起挑战", font);
        startButton.x = offsetX + (width - startButton.width) / 2;
        startButton.y = offsetY + 2;
        add(startButton);
        tabBar = createTabMenu("全部擂台", "我的擂台", offsetX, startButton.y + startButton.height + 2, width, 25, 6);
        tabBar.visible = true;
        listY = tabBar.y + 25;
        loadAll(this);
        // Runs after loadAll, so the all Vector is set before a list is built from it.
        refreshLayout();
        add(allView);
    }

    /** Loads the open arenas. */
    public static void loadAll(SettingsPage page) {
        page.all = GameManager.loadBattles(false, allPage, 10);
        allPage = GameManager.pageNumber;
        page.allCount = GameManager.pageCount;
    }

    /** Loads my arenas. */
    public static void loadMine(SettingsPage page) {
        page.mine = GameManager.loadBattles(true, minePage, 10);
        minePage = GameManager.pageNumber;
        page.mineCount = GameManager.pageCount;
    }

    /** Builds the list of the selected tab from its loaded arenas. */
    public void refreshLayout() {
        boolean first = tabBar.selectedIndex == 0;
        Vector battles = first ? all : mine;
        Container list = HelpPage.createList(this);
        list.setBounds(offsetX, listY, width, offsetY + height - listY);
        // Here visible serves as the focus flag that update checks, so the list starts without
        // focus until DOWN leaves the tab bar.
        list.visible = false;
        for (int i = 0; i < battles.size(); i++) {
            HelpPage.addRow(list, new String[] { ((BattleData) battles.elementAt(i)).message }, new String[] { "战况", "挑战" });
        }
        // An empty tab gets a single hint row, with screenHeight / 40 passed as a byte, for
        // example 8 on a 320-pixel screen.
        if (battles.size() == 0) {
            list.add(ClipState.createEmptyHint(list.width, (byte) (screenHeight / 40)));
        } else {
            ClipState.layoutList(list, screenHeight, first ? allCount : mineCount, first ? allPage : minePage);
        }
        if (first) {
            allView = list;
        } else {
            mineView = list;
        }
    }

    /** Focus moves between the button, the tab bar and the list with the up and down keys. */
    public void update() {
        super.update();
        int key = App.keyCode;
        // Null for 我的擂台 before its first load, which is why the DOWN and list branches check it.
        Container list = tabBar.selectedIndex == 0 ? allView : mineView;
        // Focus is kept in three flags: the button's editing, the tab bar's visible and the list's
        // visible; each branch clears one flag and sets the next.
        if (startButton.editing) {
            if (key == Canvas.DOWN) {
                startButton.editing = false;
                tabBar.visible = true;
            } else {
                startButton.update();
            }
        } else if (tabBar.visible) {
            if (key == Canvas.UP) {
                tabBar.visible = false;
                startButton.editing = true;
            } else if (key == Canvas.DOWN && list != null) {
                tabBar.visible = false;
                list.visible = true;
                list.selectFirst();
            } else {
                tabBar.update();
            }
        } else if (list != null && list.visible) {
            // UP on the first row, or with no row selected (index 0 or below), hands focus back to
            // the tab bar and clears the list's selection.
            if (key == Canvas.UP && list.selectedIndex <= 0) {
                list.visible = false;
                list.clearFocus();
                tabBar.visible = true;
            } else {
                list.update();
            }
        }
    }

    public void onCommand(Object source, int index) {
        if (source == startButton) {
            openChallenge("", "");
        } else if (source == tabBar) {
            children.removeElement(allView);
            children.removeElement(mineView);
            if (index == 0) {
                add(allView);
            } else if (mineView != null) {
                add(mineView);
            } else {
                GameManager.showLoading();
                new DismissThread(this).start();
            }
        } else if (source == allView || source == mineView) {
            Container list = (Container) source;
            String link = HelpPage.chosenLink(list);
            if (link == null) {
                return;
            }
            // Kind 1 is the pager row: 上一页 steps back and any other link steps forward, so allPage
            // 2 becomes 1 on 上一页.
            if (list.getCurrent().kind == 1) {
                int step = "上一页".equals(link) ? -1 : 1;
                GameManager.showLoading();
                if (list == allView) {
                    allPage += step;
                    new TransitionThread(this).start();
                } else {
                    minePage += step;
                    new DismissThread(this).start();
                }
                return;
            }
            // refreshLayout added the rows in Vector order and pager rows have already returned
            // above, so selectedIndex is also the battle's index.
            BattleData battle = (BattleData) (list == allView ? all : mine).elementAt(list.selectedIndex);
            if ("战况".equals(link)) {
                BattleStatusScreen.dataSource = battle;
                GameManager.canvas.nextScreen = 12;
            } else {
                openChallenge(battle.owner, battle.levelId);
            }
        }
    }

    /** Opens 发起挑战 for a player (may be empty) on a level (empty: the first one). */
    private static void openChallenge(String playerName, String levelId) {
        // The challenge setup reads these statics, so they are set before nextScreen requests it.
        LevelSelectScreen.playerName = playerName;
        LevelSelectScreen.levelId = levelId;
        LevelSelectScreen.previousState = 3;
        GameManager.canvas.nextScreen = 32;
    }

    public void onResume() {
        GameManager.canvas.nextScreen = 0;
    }
}
