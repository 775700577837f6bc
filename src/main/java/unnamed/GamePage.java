package unnamed;

import java.util.Vector;

/**
 * 成就: the achievement ranking; 查看 opens the player's page. Also sends the login.
 */
public final class GamePage extends BaseScreen {
    private Container list;
    private Vector players;

    public GamePage() {
        title = "成就排行";
        type = 2;
        players = GameManager.loadAchievements(1, 10);
        list = HelpPage.createList(this);
        HelpPage.addPlayers(list, players, new String[] { "查看" }, screenHeight);
        add(list);
    }

    public void update() {
        super.update();
        list.update();
    }

    public void onCommand(Object source, int index) {
        if (source == list && "查看".equals(HelpPage.chosenLink(list)) && list.getCurrent().kind == 0) {
            FriendListScreen.currentUser = (PlayerInfo) players.elementAt(list.selectedIndex);
            FriendListScreen.currentPageTitle = "成就排行";
            GameManager.canvas.nextScreen = 11;
        }
    }

    public void onResume() {
        GameManager.canvas.nextScreen = 0;
    }

    /** Logs in; the session and the player's profile come with the reply. */
    public static void login(String account, String password) {
        GameManager.openSession(GameManager.call("login", "&account=" + GameManager.enc(account) + "&password=" + GameManager.enc(password)));
    }
}
