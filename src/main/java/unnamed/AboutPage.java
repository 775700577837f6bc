/*
 * Builds the community's welcome page: a menu with two labels taken from GameManager.player and
 * one selectable button. Any action from that menu sets GameManager.canvas.nextScreen to 0, and
 * back navigation returns the display to the game canvas.
 */
package unnamed;

import eb.MyMidlet;

import java.util.Vector;

/**
 * The first page once the session is up: the player's name and level, and the way on to 动态.
 */
public final class AboutPage extends BaseScreen {
    private Container menu;

    public AboutPage() {
        title = "互动社区";
        type = 2;
        softKeys = new String[] { "菜单", "返回游戏" };
        font = Theme.smallFont;
        menu = new Container();
        menu.font = font;
        menu.indent = 6;
        menu.paddingY = 8;
        menu.selectables = new Vector();
        menu.setBounds(contentX, contentY, contentWidth, contentHeight);
        menu.addLabel("欢迎你，" + GameManager.player.name, 0);
        menu.addLabel("等级：" + GameManager.player.level + GameManager.player.levelSuffix, 0);
        Button go = new Button("进入动态", font);
        menu.add(go);
        // Only the button is added to selectables; the two labels are not.
        menu.selectables.addElement(go);
        menu.visible = true;
        menu.select(0);
        add(menu);
    }

    public void update() {
        super.update();
        menu.update();
    }

    public void onCommand(Object source, int index) {
        // Any action the menu reports, whatever its index, sets nextScreen to 0.
        if (source == menu) {
            GameManager.canvas.nextScreen = 0;
        }
    }

    /**
     * Overrides BaseScreen's default hooks, so going back from this page leaves the community for
     * the game canvas.
     */
    public void onResume() {
        MyMidlet.instance.show(MyMidlet.instance.canvas);
    }
}
