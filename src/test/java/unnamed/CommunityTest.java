package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.CommunityServer;

/**
 * The community's jobs through GameManager, its pages and threads, against the server stand-in
 * started on a free port.
 */
@RunWith(Emu.class)
public class CommunityTest {
    CommunityServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityServer.start(0);
        App.screenWidth = 240;
        App.screenHeight = 320;
        eb.MyMidlet midlet = new eb.MyMidlet();
        midlet.display = Display.getDisplay(midlet);
        GameManager.urlBase = "http://127.0.0.1:" + server.port() + "/sdk";
        GameManager.buffer = null;
        GameManager.session = null;
        GameManager.battleId = null;
        GameManager.game = new Camera();
        GameManager.flushData();
        GameManager.screenStack[0] = null;
        GameManager.screenStack[1] = null;
        GameManager.hideLoading();
        LevelSelectScreen.levels = null;
        GameManager.resetState();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void login(String account, String password) {
        GameManager.session = null;
        GamePage.login(account, password);
    }

    /** The tip now shown, or null. */
    static boolean tipShown() {
        return GameManager.screenStack[1] instanceof TipPopup;
    }

    @Test
    public void loginThroughTheLoginPage() {
        IntroPage page = new IntroPage();
        page.userField.text = " test1 ";
        page.passwordField.text = "111111";
        new LoginThread(page).run();
        assertNotNull(GameManager.session);
        assertEquals("小明", GameManager.player.name);
        assertEquals(53, GameManager.canvas.nextScreen);

        login("test1", "wrong");
        assertNull(GameManager.session);
        assertTrue(tipShown());
    }

    @Test
    public void feedsArePagedAndClamped() {
        login("test1", "111111");
        DynamicsScreen home = new DynamicsScreen();
        assertEquals(10, home.playerDynamics.size());
        assertEquals(2, GameManager.pageCount);
        assertEquals(2, GameManager.fetchPlayerDynamics(2, 10).size());
        GameManager.fetchPlayerDynamics(9, 10);
        assertEquals(2, GameManager.pageNumber);
        GameManager.fetchPlayerDynamics(0, 10);
        assertEquals(1, GameManager.pageNumber);
        DynamicsScreen.loadFriendPage(home);
        assertTrue(home.friendDynamics.size() > 0);
    }

    /** Presses down then fire on the send form: the input box, then 发送. */
    static void send(SendMessageForm form) {
        App.keyCode = 6;
        form.update();
        App.keyCode = 8;
        form.update();
        App.keyCode = 0;
    }

    static MessageData inboxMessage(String body) {
        MessageScreen screen = new MessageScreen();
        for (int i = 0; i < MessageScreen.myMessages.size(); i++) {
            MessageData m = (MessageData) MessageScreen.myMessages.elementAt(i);
            if (body.equals(m.body))
                return m;
        }
        return null;
    }

    @Test
    public void messageIsSentReadAndDeleted() throws Exception {
        login("test1", "111111");
        PlayerInfo xiaohong = new PlayerInfo();
        xiaohong.openId = "u2";
        xiaohong.userName = "小红";
        SendMessageForm.mode = 9;
        SendMessageForm.target = xiaohong;
        SendMessageForm.previousState = 5;
        SendMessageForm form = new SendMessageForm();
        form.inputBox.text = "晚上一起玩 50%";
        send(form);
        assertEquals(5, GameManager.canvas.nextScreen);

        login("test2", "222222");
        MessageData m = inboxMessage("晚上一起玩 50%");
        assertNotNull(m);
        assertEquals("小明", m.title);
        assertEquals(1, m.status);

        open(new MessageScreen());
        pressKey(Canvas.DOWN); // into 我的消息: the row of the new message
        pressKey(Canvas.RIGHT); // its 删除
        pressKey(Canvas.FIRE);
        assertTrue(GameManager.screenStack[1] instanceof MessageSendAction);
        pressKey(Canvas.FIRE); // 确定
        awaitLoading();
        assertNull(GameManager.screenStack[1]);
        assertNull(inboxMessage("晚上一起玩 50%"));
    }

    @Test
    public void sendFormRefusesEmptyTextAndControlCharacters() {
        login("test2", "222222");
        new MessageScreen();
        int inbox = MessageScreen.myMessages.size();
        login("test1", "111111");
        SendMessageForm.mode = 17;
        SendMessageForm.previousState = 6;
        MessageScreen.selectedMessage = new MessageData();
        MessageScreen.selectedMessage.senderId = "u2";
        String[] refused = { "   ", "a\tb" };
        for (int i = 0; i < refused.length; i++) {
            GameManager.screenStack[1] = null;
            GameManager.canvas.nextScreen = -1;
            SendMessageForm form = new SendMessageForm();
            form.inputBox.text = refused[i];
            send(form);
            assertTrue(tipShown());
            assertEquals(-1, GameManager.canvas.nextScreen);
        }
        login("test2", "222222");
        new MessageScreen();
        assertEquals(inbox, MessageScreen.myMessages.size());
    }

    /** Shows the page on the community canvas, with no overlay and no navigation pending. */
    static void open(BaseScreen page) {
        GameManager.setScreen(page);
        GameManager.screenStack[1] = null;
        GameManager.canvas.nextScreen = -1;
    }

    /** Presses the key of a game action on the community canvas, which runs one frame. */
    static void pressKey(int gameAction) {
        GameManager.canvas.keyPressed(GameManager.canvas.getKeyCode(gameAction));
        GameManager.canvas.tick();
    }

    /** Waits for the reloads and deletions the message pages start on their own threads. */
    static void awaitLoading() throws InterruptedException {
        Thread[] threads = new Thread[Thread.activeCount() + 10];
        int count = Thread.enumerate(threads);
        for (int i = 0; i < count; i++)
            if (threads[i] instanceof MessageRemover || threads[i] instanceof SysMsgReloader
                    || threads[i] instanceof SceneSwitcher)
                threads[i].join(5000);
    }

    @Test
    public void messagePageDeletesTheMessageAndRepliesToItsSender() throws Exception {
        login("test1", "111111");
        SelectedHolder.origin = 0;
        SelectedHolder.message = inboxMessage("你好，一起来玩擂台吧！");
        Page page = new Page();
        open(page);
        pressKey(Canvas.DOWN); // from 回复 to 删除
        pressKey(Canvas.FIRE);
        awaitLoading();
        assertEquals("消息已删除", ((Component) page.current.items.elementAt(0)).text);
        assertNull(inboxMessage("你好，一起来玩擂台吧！"));

        SelectedHolder.message = inboxMessage("我的分数快超过你了");
        open(new Page());
        pressKey(Canvas.FIRE); // 回复
        GameManager.canvas.tick();
        SendMessageForm form = (SendMessageForm) GameManager.screenStack[0];
        form.inputBox.text = "不会的";
        send(form);
        login("test3", "333333");
        assertEquals("小明", inboxMessage("不会的").title);
    }

    /** Selects the link of the system list's last row and fires it, then waits for the reload. */
    static void followLink(MessageScreen screen, String link) throws InterruptedException {
        Container list = screen.sysMsgMenu;
        list.select(list.items.size() - 1);
        ListMenu links = ((TextAreaItem) list.getCurrent()).textArea;
        for (int i = 0; i < links.selectables.size(); i++)
            if (link.equals(((Component) links.selectables.elementAt(i)).text))
                links.select(i);
        assertEquals(link, links.getCurrent().text);
        screen.onAction(list, list.selectedIndex);
        awaitLoading();
    }

    @Test
    public void systemMessagesThenTheArchiveByPages() throws Exception {
        login("test1", "111111");
        MessageScreen.sysMessages = null; // the list another test's screen loaded
        MessageScreen screen = new MessageScreen();
        open(screen);
        pressKey(Canvas.RIGHT); // 系统消息
        awaitLoading();
        assertEquals(11, screen.sysMsgMenu.items.size()); // the 10 newest, then 查看更多
        followLink(screen, "查看更多");
        assertEquals(11, screen.sysMsgMenu.items.size()); // the archive's page 1 of 2, then 下一页
        followLink(screen, "下一页");
        assertEquals(3, screen.sysMsgMenu.items.size());
        followLink(screen, "上一页");
        assertEquals(11, screen.sysMsgMenu.items.size());
    }

    @Test
    public void typedTextComesBackIntoTheField() {
        SendMessageForm.mode = 9;
        SendMessageForm.target = new PlayerInfo();
        SendMessageForm form = new SendMessageForm();
        InputDialog dialog = new InputDialog(GameManager.canvas);
        dialog.getTextBox().setString("你好");
        dialog.listener = form;
        dialog.listener.onInput(dialog, 11);
        assertEquals("你好", form.inputBox.text);
    }

    @Test
    public void friendProfileAndAddFriend() {
        login("test4", "444444");
        PlayerInfo xiaoming = new PlayerInfo();
        xiaoming.openId = "u1";
        xiaoming.userName = "小明";
        FriendListScreen.currentUser = xiaoming;
        new FriendListScreen();
        assertEquals(2, GameManager.pageCount);
        assertTrue(GameManager.fetchGames("u1", 1, 10).size() >= 2);
        assertEquals(0, new LevelPage().items.size());

        GameManager.requestFriend("u1");
        LevelPage friends = new LevelPage();
        assertEquals(1, friends.items.size());
        assertEquals("u1", ((PlayerInfo) friends.items.elementAt(0)).openId);
    }

    @Test
    public void friendIsDeletedFromTheList() {
        login("test1", "111111");
        LevelPage page = new LevelPage();
        assertEquals(2, page.items.size());
        page.itemList.select(0);
        LevelPage.currentItem = (PlayerInfo) page.items.elementAt(0);
        RemoveItemDialog dialog = new RemoveItemDialog(page);
        dialog.showMessage("删除?");
        dialog.result = 1;
        dialog.onConfirm();
        assertEquals(1, page.items.size());
        assertEquals(1, GameManager.loadFriends(1, 10).size());
        assertFalse(GameManager.deleteItem("u4"));
    }

    @Test
    public void browsingPlayersPagesWithinBounds() {
        login("test1", "111111");
        GameHost host = new GameHost();
        assertEquals(3, GameManager.loadPlayers(1, 10).size());
        new CleanupThread(host).run();
        assertEquals(1, GameManager.pageNumber);
        assertTrue(host.children.contains(host.task));
    }

    @Test
    public void rankingsFollowTheUploadedScores() {
        login("test3", "333333");
        String[] reply = GameApi.loadStringsById(99999);
        assertEquals("0", reply[0]);
        assertTrue(reply[1].indexOf("第1名") >= 0);
        new HelpPage();
        PlayerInfo first = (PlayerInfo) GameManager.loadRanking(1, 10).elementAt(0);
        assertEquals("阿强", first.userName);
        assertEquals(1, first.rank);
        new GamePage();
        assertTrue(GameManager.loadAchievements(1, 10).size() > 0);
    }

    @Test
    public void challengeIsAcceptedThenRefusedWith3001() {
        login("test1", "111111");
        LevelSelectScreen.playerName = "";
        LevelSelectScreen.levelId = "1";
        LevelSelectScreen.selectedMode = 3;
        LevelSelectScreen screen = new LevelSelectScreen();
        assertEquals(1, screen.levelIndex);
        new LevelFetchThread(screen).run();
        assertNotNull(GameManager.battleId);
        assertEquals("1", GameManager.currentLevelId);
        assertEquals(1, Camera.stage); // the game plays the challenge's level
        assertTrue(Camera.practiceMode);

        new LevelFetchThread(screen).run();
        assertTrue(GameManager.screenStack[1] instanceof DelayState);

        assertTrue(GameManager.loadBattles(true, 1, 10).size() > 0);
        BattleStatusScreen.dataSource = new BattleData();
        BattleStatusScreen.dataSource.battleId = GameManager.battleId;
        new BattleStatusScreen();
        assertEquals(1, GameManager.pageNumber);
    }

    @Test
    public void challengeErrorShowsTheMessage() {
        login("test1", "111111");
        BattleData data = GameManager.requestBattle(1, "7", "", "0");
        assertEquals("1", data.code);
        LevelSelectScreen.levelId = "9";
        LevelSelectScreen screen = new LevelSelectScreen();
        new ChallengeThread(screen).run();
        assertTrue(tipShown());
        assertNull(GameManager.battleId);
    }

    @Test
    public void settingsAreReadAndChanged() {
        login("test2", "222222");
        new SettingsMenu();
        Vector choices = GameManager.getChoices();
        assertEquals(3, choices.size());
        ChoiceRecord c = (ChoiceRecord) choices.elementAt(1);
        assertEquals("1", c.value);
        GameManager.setChoice(c.id, "0");
        assertEquals("0", ((ChoiceRecord) GameManager.getChoices().elementAt(1)).value);
    }

    static void press(Camera camera, int key) throws Exception {
        camera.keyPressed(key);
        camera.tick();
        camera.keyReleased(key);
    }

    static Displayable shown;

    @Test
    public void gameOpensTheCommunityAndUploadsTheScoreAtTheEnd() throws Exception {
        eb.MyMidlet midlet = new eb.MyMidlet() {
            public void show(Displayable d) {
                shown = d;
            }
        };
        Camera camera = new Camera();
        midlet.canvas = camera;
        assertEquals(7, Camera.gameState);
        press(camera, -6); // 是: the service starts and the community canvas is shown
        assertEquals(1, Camera.gameState);
        assertSame(GameManager.canvas, shown);

        press(camera, Canvas.KEY_NUM5); // new game
        Camera.player.score = 300;
        Camera.gameOver();
        press(camera, -6); // 是: the score is uploaded; 返回 works once the answer is there
        for (int i = 0; i < 100 && Camera.gameState == 7; i++) {
            Thread.sleep(20);
            press(camera, -7);
        }
        assertEquals(1, Camera.gameState);
        assertFalse(GameApi.isRunning());
    }

    @Test
    public void aFailedConnectionShowsATipAndAnEmptyPage() throws Exception {
        login("test1", "111111");
        server.stop();
        MessageScreen screen = new MessageScreen();
        assertEquals(0, MessageScreen.myMessages.size());
        assertTrue(tipShown());
        assertNull(GameManager.requestBattle(1, "6", "", "0"));
        assertEquals("-1", GameApi.loadStrings(5)[0]);
        server = CommunityServer.start(0);
    }

    @Test
    public void canvasOpensThePageOfANavigationId() throws Exception {
        login("test1", "111111");
        GameManager.screenStack[0] = new AboutPage();
        GameManager.canvas.nextScreen = 6;
        GameManager.canvas.tick();
        for (int i = 0; i < 100 && !(GameManager.screenStack[0] instanceof MessageScreen); i++)
            Thread.sleep(20);
        assertTrue(GameManager.screenStack[0] instanceof MessageScreen);
        Thread.sleep(50);
        GameManager.canvas.keyPressed(-6);
        GameManager.canvas.tick();
        assertTrue(GameManager.screenStack[1] instanceof MenuScreen);
    }
}
