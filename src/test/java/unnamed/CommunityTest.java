/*
 * Runs the community screens end to end against a CommunityServer on a free port. setUp points
 * GameManager.urlBase at that server and resets the static state of GameManager and the screens,
 * so no test sees what the one before it left; tearDown stops the server. The helpers press keys
 * on the community canvas, wait until the program's own threads have finished, read what list rows
 * show, and answer native text inputs through their OK command. Tests log in as the server's
 * accounts test1 to test4, and they check a change by logging in as another account and loading
 * again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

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
        // Port 0 lets start pick a free port, which is read back through server.port() to build
        // urlBase.
        server = CommunityServer.start(0);
        App.screenWidth = 240;
        App.screenHeight = 320;
        // Overriding show keeps the displayable in the static shown instead of putting it on the
        // screen, so typeAndConfirm and the assertions can reach it.
        eb.MyMidlet midlet = new eb.MyMidlet() {
            public void show(Displayable d) {
                shown = d;
            }
        };
        midlet.display = Display.getDisplay(midlet);
        midlet.canvas = new Camera();
        shown = null;
        GameManager.urlBase = "http://127.0.0.1:" + server.port() + "/sdk";
        // Session, battle and buffer are cleared so that no test starts logged in or inside a
        // challenge left by an earlier test.
        GameManager.buffer = null;
        GameManager.session = null;
        GameManager.battleId = null;
        GameManager.game = midlet.canvas;
        GameManager.flushData();
        // -1 means no screen change is pending; screenStack[0] holds the page and screenStack[1]
        // the overlay, such as a tip, a dialog or the menu.
        GameManager.canvas.nextScreen = -1;
        GameManager.screenStack[0] = null;
        GameManager.screenStack[1] = null;
        GameManager.hideLoading();
        LevelSelectScreen.levels = null;
        GameManager.resetState();
    }

    @After
    public void tearDown() {
        // Frees the port; a test that stops the server starts a new one before it ends, so there
        // is always a server here to stop.
        server.stop();
    }

    static void login(String account, String password) {
        // Cleared first so that a failed login leaves no session behind, which the wrong-password
        // case asserts.
        GameManager.session = null;
        GamePage.login(account, password);
    }

    /** The tip now shown, or null. */
    static boolean tipShown() {
        return GameManager.screenStack[1] instanceof TipPopup;
    }

    /** The display's screen, as MyMidlet.show last set it. */
    static Displayable shown;

    /** Waits until the page threads (PageLoadThread, ItemRemover, ...) have finished. */
    static void settle() throws InterruptedException {
        // Polls every 10 milliseconds, sleeping at least once, until no live thread's class lies
        // in the unnamed package, which covers the program's Thread subclasses such as PageLoader
        // and LoadThread; threads of other classes are not waited for.
        for (boolean busy = true; busy; Thread.sleep(10)) {
            busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet())
                busy |= t.getClass().getName().startsWith("unnamed.");
        }
    }

    /** One frame of the community canvas, then its threads finish. */
    static void frame() throws Exception {
        // The tick may start a page thread, and settle lets its work finish before the next step
        // reads any state.
        GameManager.canvas.tick();
        settle();
    }

    /**
     * A soft key (-6, -7) or a game action (Canvas.FIRE, ...) pressed on the community canvas;
     * one more frame opens the page it navigates to.
     */
    static void press(int key) throws Exception {
        // Soft keys are negative and are passed as they are; a game action is turned into a key
        // code with Canvas.getKeyCode. keyReleased is never sent.
        GameManager.canvas.keyPressed(key < 0 ? key : GameManager.canvas.getKeyCode(key));
        frame();
        frame();
    }

    /** The lines a container shows run together, the links it offers in brackets. */
    static String text(Container lines) {
        String s = "";
        for (int j = 0; j < lines.items.size(); j++) {
            Component c = (Component) lines.items.elementAt(j);
            // For example, a settings row made of a label, 允许 and a selectable 拒绝 reads
            // 允许他人加我为好友允许[拒绝].
            s += lines.selectables.contains(c) ? "[" + c.text + "]" : c.text;
        }
        return s;
    }

    /** What row i of a list shows. */
    static String row(Container list, int i) {
        Object r = list.items.elementAt(i);
        // Any other row type makes the cast fail with a ClassCastException.
        return text(r instanceof FocusItem ? ((FocusItem) r).list : ((TextAreaItem) r).textArea);
    }

    /** Types into the native input now shown and presses its 确定, as the device does. */
    static void typeAndConfirm(String text) throws Exception {
        // The native input is either a TextBox or a Form whose first item is a TextField.
        if (shown instanceof TextBox)
            ((TextBox) shown).setString(text);
        else
            ((TextField) ((Form) shown).get(0)).setString(text);
        // getCommands and getCommandListener are not public on the emulator's Displayable, so they
        // are reached by reflection with setAccessible.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        Vector v = (Vector) commands.invoke(shown);
        // Every OK-type command goes to the listener, and commands of any other type are skipped.
        for (int i = 0; i < v.size(); i++)
            if (((Command) v.elementAt(i)).getCommandType() == Command.OK)
                ((CommandListener) listener.invoke(shown)).commandAction((Command) v.elementAt(i), shown);
    }

    @Test
    public void loginThroughTheLoginPage() {
        IntroPage page = new IntroPage();
        // The spaces around test1 are left in, and the login must still succeed.
        page.userField.text = " test1 ";
        page.passwordField.text = "111111";
        // run is called on the test thread, so the login has finished by the time it returns.
        new LoginThread(page).run();
        assertNotNull(GameManager.session);
        assertEquals("小明", GameManager.player.name);
        assertEquals(53, GameManager.canvas.nextScreen);

        login("test1", "wrong");
        assertNull(GameManager.session);
        assertTrue(tipShown());
    }

    @Test
    public void feedsArePagedThroughThePager() throws Exception {
        login("test1", "111111");
        // setScreen places the page in screenStack[0], where the test reads it back.
        GameManager.setScreen(new DynamicsScreen());
        DynamicsScreen home = (DynamicsScreen) GameManager.screenStack[0];
        press(Canvas.RIGHT); // 好友动态
        assertEquals(2, home.friendList.items.size());
        press(Canvas.LEFT); // 玩家动态: 10 entries and the pager
        // One DOWN enters the list and ten more pass the ten entries in rows 0 to 9, reaching the
        // pager in row 10.
        press(Canvas.DOWN);
        for (int i = 0; i < 10; i++)
            press(Canvas.DOWN);
        assertEquals("[下一页]", row(home.playerList, 10));
        press(Canvas.FIRE);
        // Page 2 holds two entries, with 上一页 in row 2.
        assertEquals(3, home.playerList.items.size());
        assertTrue(row(home.playerList, 1).endsWith("得了100分"));
        assertEquals("[上一页]", row(home.playerList, 2));
        // Three DOWN bring focus onto 上一页, and firing it brings page 1 back with its 11 rows.
        for (int i = 0; i < 3; i++)
            press(Canvas.DOWN);
        press(Canvas.FIRE);
        assertEquals(11, home.playerList.items.size());
        assertTrue(row(home.playerList, 0).endsWith("得了1200分"));
    }

    @Test
    public void friendFeedTabTappedWithDownInOneFrameOpensTheFeed() throws Exception {
        login("test1", "111111");
        GameManager.setScreen(new DynamicsScreen());
        DynamicsScreen home = (DynamicsScreen) GameManager.screenStack[0];
        // A frame is painted before the tap, as it would be on the device.
        GameManager.canvas.paint(Image.createImage(240, 320).getGraphics());
        // On a 240-pixel screen, x 180 lies in the right half, and the tap lands 12 pixels above
        // the list, where the second tab lies.
        GameManager.canvas.pointerPressed(180, home.playerList.y - 12); // 好友动态
        // The DOWN arrives before the tab's feed has loaded, yet the feed must still open and be
        // visible.
        press(Canvas.DOWN); // in the same frame, before the feed has loaded
        assertEquals(2, home.friendList.items.size());
        assertTrue(home.friendList.visible);
    }

    /** Presses down then fire on the send form: the input box, then 发送. */
    static void send(SendMessageForm form) {
        // The key codes are set directly on App.keyCode, and the reset to 0 means later update
        // calls see no key.
        App.keyCode = 6;
        form.update();
        App.keyCode = 8;
        form.update();
        App.keyCode = 0;
    }

    static MessageData inboxMessage(String body) {
        // Constructing a MessageScreen loads the logged-in player's messages into the static
        // myMessages, and the screen itself is not kept; the loop returns the first message with
        // that body, or null.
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
        // Mode 9 sends to target; previousState 5 comes back as nextScreen once the text has been
        // sent.
        SendMessageForm.mode = 9;
        SendMessageForm.target = xiaohong;
        SendMessageForm.previousState = 5;
        SendMessageForm form = new SendMessageForm();
        // The space and the percent sign in the body must arrive unchanged.
        form.inputBox.text = "晚上一起玩 50%";
        send(form);
        assertEquals(5, GameManager.canvas.nextScreen);

        // For the recipient, the message's title is the sender's name and its status is 1, meaning
        // new.
        login("test2", "222222");
        MessageData m = inboxMessage("晚上一起玩 50%");
        assertNotNull(m);
        assertEquals("小明", m.title);
        assertEquals(1, m.status);

        open(new MessageScreen());
        // Firing 删除 shows a MessageSendAction confirm overlay; its 确定 deletes through a page
        // thread, and the reload shows that the message is gone.
        press(Canvas.DOWN); // into 我的消息: the row of the new message
        press(Canvas.RIGHT); // its 删除
        press(Canvas.FIRE);
        assertTrue(GameManager.screenStack[1] instanceof MessageSendAction);
        press(Canvas.FIRE); // 确定
        settle();
        assertNull(GameManager.screenStack[1]);
        assertNull(inboxMessage("晚上一起玩 50%"));
    }

    @Test
    public void sendFormRefusesEmptyTextAndControlCharacters() {
        login("test2", "222222");
        new MessageScreen();
        // test2's inbox count before the refused sends, compared again at the end.
        int inbox = MessageScreen.myMessages.size();
        login("test1", "111111");
        SendMessageForm.mode = 17;
        SendMessageForm.previousState = 6;
        // Mode 17 replies to selectedMessage, so its senderId u2 is the addressee.
        MessageScreen.selectedMessage = new MessageData();
        MessageScreen.selectedMessage.senderId = "u2";
        // Both blank text and text containing a tab must be refused.
        String[] refused = { "   ", "a\tb" };
        for (int i = 0; i < refused.length; i++) {
            // The overlay and any pending navigation are cleared on each pass, so each refusal
            // must show its own tip and leave nextScreen at -1.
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
        // An unchanged count means that no refused text reached the server.
        assertEquals(inbox, MessageScreen.myMessages.size());
    }

    /** Shows the page on the community canvas, with no overlay and no navigation pending. */
    static void open(BaseScreen page) {
        GameManager.setScreen(page);
        GameManager.screenStack[1] = null;
        GameManager.canvas.nextScreen = -1;
    }

    @Test
    public void messagePageDeletesTheMessageAndRepliesToItsSender() throws Exception {
        login("test1", "111111");
        // Page reads SelectedHolder in its constructor, so origin and message are set before new
        // Page(); origin 0 with a known sender puts 回复 before 删除.
        SelectedHolder.origin = 0;
        SelectedHolder.message = inboxMessage("你好，一起来玩擂台吧！");
        Page page = new Page();
        open(page);
        press(Canvas.DOWN); // from 回复 to 删除
        press(Canvas.FIRE);
        // The deletion runs on a SceneSwitcher, and settle waits for it to finish before the view
        // is read.
        settle();
        assertEquals("消息已删除", ((Component) page.current.items.elementAt(0)).text);
        assertNull(inboxMessage("你好，一起来玩擂台吧！"));

        SelectedHolder.message = inboxMessage("我的分数快超过你了");
        open(new Page());
        // 回复 sets mode 17 and requests SendMessageForm, which the second frame of press puts into
        // screenStack[0].
        press(Canvas.FIRE); // 回复
        SendMessageForm form = (SendMessageForm) GameManager.screenStack[0];
        form.inputBox.text = "不会的";
        send(form);
        // The reply reaches test3, who sent the second message, under test1's name 小明.
        login("test3", "333333");
        assertEquals("小明", inboxMessage("不会的").title);
    }

    @Test
    public void newMessageOpenedAfterASystemMessageShowsItsSender() throws Exception {
        login("test1", "111111");
        // Reset so the system list is fetched again rather than reused.
        MessageScreen.sysMessages = null; // the list another test's screen loaded
        open(new MessageScreen());
        press(Canvas.RIGHT); // 系统消息
        press(Canvas.DOWN);
        // After a system message has been opened, a message from 我的消息 must still show its sender's
        // name, 阿强, rather than 系统.
        press(Canvas.FIRE); // the newest system message
        open(new MessageScreen());
        press(Canvas.DOWN); // 我的消息: the newest message, still new
        press(Canvas.FIRE); // 查看
        assertEquals("阿强", ((Component) ((Page) GameManager.screenStack[0]).current.items.elementAt(0)).text);
    }

    /** Selects the link of the system list's last row and fires it, then waits for the reload. */
    static void followLink(MessageScreen screen, String link) throws InterruptedException {
        Container list = screen.sysMsgMenu;
        // The pager links live in the last row. The loop then picks the link by its text from that
        // row's textArea, and if several links match, the last match stays selected. onAction is
        // called directly with the list and its index, just as the list would report them.
        list.select(list.items.size() - 1);
        ListMenu links = ((TextAreaItem) list.getCurrent()).textArea;
        for (int i = 0; i < links.selectables.size(); i++)
            if (link.equals(((Component) links.selectables.elementAt(i)).text))
                links.select(i);
        assertEquals(link, links.getCurrent().text);
        screen.onAction(list, list.selectedIndex);
        settle();
    }

    @Test
    public void systemMessagesThenTheArchiveByPages() throws Exception {
        login("test1", "111111");
        MessageScreen.sysMessages = null; // the list another test's screen loaded
        MessageScreen screen = new MessageScreen();
        open(screen);
        press(Canvas.RIGHT); // 系统消息
        settle();
        assertEquals(11, screen.sysMsgMenu.items.size()); // the 10 newest, then 查看更多
        followLink(screen, "查看更多");
        assertEquals(11, screen.sysMsgMenu.items.size()); // the archive's page 1 of 2, then 下一页
        followLink(screen, "下一页");
        // Page 2 of the archive has three rows, the last of which holds 上一页.
        assertEquals(3, screen.sysMsgMenu.items.size());
        followLink(screen, "上一页");
        assertEquals(11, screen.sysMsgMenu.items.size());
    }

    @Test
    public void systemTabTappedWithDownInOneFrameShowsTheSystemMessages() throws Exception {
        login("test1", "111111");
        MessageScreen.sysMessages = null; // the list another test's screen loaded
        MessageScreen screen = new MessageScreen();
        open(screen);
        GameManager.canvas.paint(Image.createImage(240, 320).getGraphics());
        // This is the same tap as in the feed test: the right tab, 12 pixels above myMsgMenu,
        // followed by DOWN in the same frame.
        GameManager.canvas.pointerPressed(180, screen.myMsgMenu.y - 12); // 系统消息
        press(Canvas.DOWN); // in the same frame, before the messages have loaded
        assertEquals(11, screen.sysMsgMenu.items.size());
        assertTrue(screen.sysMsgMenu.visible);
    }

    @Test
    public void textTypedInTheNativeInputIsSent() throws Exception {
        login("test1", "111111");
        SendMessageForm.mode = 9;
        SendMessageForm.target = new PlayerInfo();
        SendMessageForm.target.openId = "u2";
        SendMessageForm.previousState = 5;
        GameManager.setScreen(new SendMessageForm());
        SendMessageForm form = (SendMessageForm) GameManager.screenStack[0];
        // The native input is shown through MyMidlet.show and so lands in shown, where
        // typeAndConfirm finds it.
        press(Canvas.FIRE); // the input box opens the native text box
        typeAndConfirm("你好");
        assertEquals("你好", form.inputBox.text);
        press(Canvas.DOWN);
        press(Canvas.FIRE); // 发送
        login("test2", "222222");
        assertNotNull(inboxMessage("你好"));
    }

    @Test
    public void browsingPlayersPagesWithinBounds() {
        login("test1", "111111");
        GameHost host = new GameHost();
        assertEquals(3, GameManager.loadPlayers(1, 10).size());
        // Runs on the test thread; the page stays at 1 and the list ends up in the host's
        // children.
        new CleanupThread(host).run();
        assertEquals(1, GameManager.pageNumber);
        assertTrue(host.children.contains(host.list));
    }

    @Test
    public void rankingsFollowTheUploadedScores() {
        login("test3", "333333");
        // HelpPage and GamePage each build their list in the constructor, which the test reads as
        // their first child.
        GameApi.loadStringsById(99999);
        assertEquals("1. 阿强  广州分数:99999", row((Container) new HelpPage().children.elementAt(0), 0));
        assertEquals("4. 阿强  广州分数:2[查看]", row((Container) new GamePage().children.elementAt(0), 3));
    }

    @Test
    public void challengeIsAcceptedThenRefused() {
        login("test1", "111111");
        LevelSelectScreen.playerName = "";
        // An empty playerName opens the arena to anyone, and levelId "1" selects level index 1.
        LevelSelectScreen.levelId = "1";
        LevelSelectScreen.previousState = 3;
        LevelSelectScreen screen = new LevelSelectScreen();
        assertEquals(1, screen.levelIndex);
        // Runs on the test thread: once the challenge is accepted it has a battleId, and the game
        // switches to level 1 in practice mode.
        new LevelFetchThread(screen).run();
        assertNotNull(GameManager.battleId);
        assertEquals("1", GameManager.currentLevelId);
        assertEquals(1, Camera.stage); // the game plays the challenge's level
        assertTrue(Camera.practiceMode);

        new LevelFetchThread(screen).run();
        assertTrue(GameManager.screenStack[1] instanceof DelayState); // 3001: an open arena
        // A named player who does not exist gets a tip instead.
        LevelSelectScreen.playerName = "无名";
        new LevelFetchThread(screen).run();
        assertTrue(tipShown()); // no such player
    }

    /**
     * Unlike the community press, this only ticks the game canvas once and does not wait for
     * threads.
     */
    static void press(Camera camera, int key) throws Exception {
        camera.keyPressed(key);
        camera.tick();
        camera.keyReleased(key);
    }

    /** The text the score screen shows once the upload thread has stored the reply. */
    static String uploadResult() throws Exception {
        // resultText is private in OnlineScreen and is reached through Camera's private static
        // online; it is polled up to 100 times at 20 ms, about two seconds, and is null if nothing
        // has arrived by then.
        Field online = Camera.class.getDeclaredField("online");
        Field text = OnlineScreen.class.getDeclaredField("resultText");
        online.setAccessible(true);
        text.setAccessible(true);
        for (int i = 0; i < 100 && text.get(online.get(null)) == null; i++)
            Thread.sleep(20);
        return (String) text.get(online.get(null));
    }

    @Test
    public void gameOpensTheCommunityAndUploadsTheScoreAtTheEnd() throws Exception {
        Camera camera = eb.MyMidlet.instance.canvas;
        assertEquals(7, Camera.gameState);
        press(camera, -6); // 是: the service starts and the community canvas is shown
        assertEquals(1, Camera.gameState);
        // After 是, MyMidlet.show was given GameManager.canvas.
        assertSame(GameManager.canvas, shown);
        login("test1", "111111");

        press(camera, Canvas.KEY_NUM5); // new game
        Camera.player.score = 300;
        Camera.gameOver();
        press(camera, -6); // 是: the score is uploaded
        assertEquals("上传成功！小明的排名：第5名（共5个成绩）", uploadResult());
        press(camera, -7); // 返回
        assertEquals(1, Camera.gameState);
    }

    @Test
    public void aFailedConnectionShowsATipAndAnEmptyPage() throws Exception {
        login("test1", "111111");
        // With the server stopped, every request fails: the page shows an empty list with a tip,
        // and requestBattle returns null.
        server.stop();
        MessageScreen screen = new MessageScreen();
        assertEquals(0, MessageScreen.myMessages.size());
        assertTrue(tipShown());
        assertNull(GameManager.requestBattle(1, "6", "", "0"));
        server = CommunityServer.start(0);
    }

    @Test
    public void nameIsChangedFromTheFeedHeader() throws Exception {
        login("test1", "111111");
        GameManager.setScreen(new DynamicsScreen());
        DynamicsScreen home = (DynamicsScreen) GameManager.screenStack[0];
        press(Canvas.UP); // the header
        press(Canvas.FIRE); // (修改) opens the native input
        typeAndConfirm("大明");
        assertTrue(tipShown());
        press(Canvas.FIRE); // the tip closes
        press(Canvas.DOWN); // the header is built again
        assertEquals("大明", ((Component) home.frame.list.items.elementAt(0)).text);
    }

    @Test
    public void challengesPageOpensTheArenaRankingAndAChallenge() throws Exception {
        login("test1", "111111");
        GameManager.setScreen(new SettingsPage());
        SettingsPage page = (SettingsPage) GameManager.screenStack[0];
        press(Canvas.RIGHT); // 我的擂台
        // An empty tab shows the 暂无内容 hint as its only row.
        assertEquals("暂无内容", row(page.mineView, 0));
        press(Canvas.LEFT); // 全部擂台
        press(Canvas.DOWN);
        press(Canvas.FIRE); // 战况
        // BattleStatusScreen is now in screenStack[0], and its first child is the ranking list.
        assertEquals("1. 小红分数:3000", row((Container) GameManager.screenStack[0].children.elementAt(0), 0));
        press(-7); // back to 挑战
        press(Canvas.DOWN);
        // DOWN enters the first arena row and RIGHT moves from 战况 to 挑战, so the challenge opens on
        // that arena's level and owner.
        press(Canvas.RIGHT);
        press(Canvas.FIRE); // 挑战
        assertEquals(1, ((LevelSelectScreen) GameManager.screenStack[0]).levelIndex);
        assertEquals("小红", LevelSelectScreen.playerName);
    }

    @Test
    public void settingsChangeThroughTheirButtons() throws Exception {
        login("test2", "222222");
        GameManager.setScreen(new SettingsMenu());
        SettingsMenu settings = (SettingsMenu) GameManager.screenStack[0];
        press(Canvas.DOWN);
        press(Canvas.FIRE); // 拒绝 on the second choice
        assertEquals("允许他人加我为好友允许[拒绝]", row(settings.view, 0));
        assertEquals("允许非好友给我发消息[允许]拒绝", row(settings.view, 1));
        press(Canvas.DOWN);
        press(Canvas.FIRE); // 允许
        assertEquals("允许非好友给我发消息允许[拒绝]", row(settings.view, 1));
    }

    /** As 老王 (no friends), opens 小明's profile. */
    static FriendListScreen openProfile() {
        login("test4", "444444");
        // The FriendListScreen constructor reads currentUser, so it is set first.
        FriendListScreen.currentUser = new PlayerInfo();
        FriendListScreen.currentUser.openId = "u1";
        FriendListScreen.currentUser.userName = "小明";
        GameManager.setScreen(new FriendListScreen());
        return (FriendListScreen) GameManager.screenStack[0];
    }

    @Test
    public void friendProfileAddsTheFriendAndDownloadsTheirGame() throws Exception {
        FriendListScreen profile = openProfile();
        assertEquals(11, profile.friendList.items.size()); // TA的动态: 10 and the pager
        press(Canvas.UP);
        press(Canvas.FIRE); // 加好友
        press(Canvas.FIRE); // the tip closes
        // LevelPage lists the friends, and 小明 is now row 0 with 查看, 发消息 and 删除.
        assertEquals("3. 小明  北京分数:1200[查看][发消息][删除]", row(new LevelPage().itemList, 0));

        press(Canvas.DOWN);
        press(Canvas.RIGHT); // TA的游戏
        assertEquals("勇者传说[下载]", row(profile.gameList, 0));
        assertEquals("天天跑酷[下载]", row(profile.gameList, 1));
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        final String[] requested = new String[1];
        // The emulator is replaced by a proxy that forwards every call except platformRequest,
        // whose URL is recorded and answered with false; the original is restored before the
        // assertion.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] { MicroEmulator.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        if (!"platformRequest".equals(m.getName()))
                            return m.invoke(emulator, args);
                        requested[0] = (String) args[0];
                        return Boolean.FALSE;
                    }
                }));
        press(Canvas.DOWN);
        press(Canvas.FIRE); // 下载
        MIDletBridge.setMicroEmulator(emulator);
        assertEquals(GameManager.urlBase + "?op=download&game=g1", requested[0]);
    }

    @Test
    public void gamesTabTappedWithDownInOneFrameShowsTheGames() throws Exception {
        FriendListScreen profile = openProfile();
        GameManager.canvas.paint(Image.createImage(240, 320).getGraphics());
        GameManager.canvas.pointerPressed(180, profile.friendList.y - 12); // TA的游戏
        press(Canvas.DOWN); // in the same frame, before the games have loaded
        assertEquals("勇者传说[下载]", row(profile.gameList, 0));
        assertTrue(profile.gameList.visible);
    }

    @Test
    public void menuOpensItsPageAndUpALevelOnTheCommunityLeadsBackToTheGame() throws Exception {
        login("test1", "111111");
        // Two frames without a key open the first page, AboutPage.
        frame(); // the community opens on 互动社区
        frame();
        assertTrue(GameManager.screenStack[0] instanceof AboutPage);
        // -6 opens the MenuScreen overlay and closes it again, and -7 then leaves the community
        // for the game canvas.
        press(-6);
        assertTrue(GameManager.screenStack[1] instanceof MenuScreen);
        press(-6); // the menu closes
        assertNull(GameManager.screenStack[1]);
        press(-7); // 上一级
        assertSame(eb.MyMidlet.instance.canvas, shown);

        press(-6);
        press(Canvas.LEFT); // 动态 to 好友
        press(Canvas.FIRE);
        assertTrue(GameManager.screenStack[0] instanceof LevelPage);
    }

    @Test
    public void confirmDialogAnswersTheKeys() throws Exception {
        login("test1", "111111");
        GameManager.setScreen(new LevelPage());
        LevelPage friends = (LevelPage) GameManager.screenStack[0];
        // Two RIGHT presses move from the first friend row's 查看 to its 删除.
        press(Canvas.RIGHT);
        press(Canvas.RIGHT);
        press(Canvas.FIRE); // 删除
        assertTrue(GameManager.screenStack[1] instanceof RemoveItemDialog);
        press(Canvas.RIGHT); // 取消
        press(Canvas.FIRE);
        assertNull(GameManager.screenStack[1]);
        assertEquals(2, friends.itemList.items.size());
        press(Canvas.FIRE); // 删除, then 确定
        press(Canvas.FIRE);
        assertEquals(1, friends.itemList.items.size());
        assertFalse(GameManager.deleteItem("u4")); // not a friend
    }

    /** Taps the middle of selectable i of a menu on the community canvas. */
    static void tap(ListMenu menu, int i) throws Exception {
        Component c = (Component) menu.selectables.elementAt(i);
        // Child positions are relative to the menu and scrolled by scrollY; for example, menu.y
        // 40, c.y 100, scrollY 30 and height 20 give a tap at y 120.
        GameManager.canvas.pointerPressed(menu.x + c.x + c.width / 2, menu.y + c.y - menu.scrollY + c.height / 2);
        frame();
    }

    @Test
    public void challengeSetupAnswersTheKeypadAndTaps() throws Exception {
        login("test1", "111111");
        GameManager.setScreen(new SettingsPage());
        press(Canvas.UP);
        press(Canvas.FIRE); // 发起挑战
        LevelSelectScreen screen = (LevelSelectScreen) GameManager.screenStack[0];
        press(Canvas.RIGHT); // the hours' ＞
        press(Canvas.FIRE);
        assertEquals("12", screen.durationField.text);
        press(Canvas.DOWN); // the level's ＜
        press(Canvas.RIGHT);
        press(Canvas.FIRE);
        assertEquals(1, screen.levelIndex);
        press(Canvas.UP);

        GameManager.canvas.paint(Image.createImage(240, 320).getGraphics());
        ListMenu menu = (ListMenu) screen.children.elementAt(0);
        // The hours read 12 after the first FIRE and 24 after the second tap.
        tap(menu, 1); // selects the hours' ＞
        tap(menu, 1); // and steps once
        assertEquals("24", screen.durationField.text);
    }

    @Test
    public void challengeSetupWithoutLevelChoiceKeepsOkOnItsLastRow() throws Exception {
        login("test1", "111111");
        // The flag is static, so it is restored before the assertion to give later tests their
        // level choice back; with the flag off, two DOWN presses stop on row 2, the last row.
        GameManager.levelSelectEnabled = false;
        GameManager.setScreen(new LevelSelectScreen());
        ListMenu menu = (ListMenu) GameManager.screenStack[0].children.elementAt(0);
        press(Canvas.DOWN); // 确定
        press(Canvas.DOWN);
        GameManager.levelSelectEnabled = true;
        assertEquals(2, menu.selectedIndex);
    }

    @Test
    public void aFailedUploadBeforeTheCommunityWasShownShowsATip() throws Exception {
        server.stop();
        // Screen size, canvas and buffer are set as they are before the community has ever been
        // shown; the failed upload must still end in the tip overlay.
        App.screenWidth = App.screenHeight = 0; // as at program start
        GameManager.canvas = null;
        GameManager.buffer = null;
        Camera camera = eb.MyMidlet.instance.canvas;
        press(camera, -7); // 否: the community is not shown
        press(camera, Canvas.KEY_NUM5); // new game
        Camera.gameOver();
        press(camera, -6); // 是: the upload fails
        assertEquals("网络连接失败", uploadResult());
        assertEquals("网络连接失败，请稍后重试", text((Container) GameManager.screenStack[1].children.elementAt(0)));
        server = CommunityServer.start(0);
    }
}
