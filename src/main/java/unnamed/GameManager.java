package unnamed;

import eb.MyMidlet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The community part: its canvas (the one instance is {@link #canvas}), the pages it shows and
 * the requests to the community server. A request is {@code GET <urlBase>?op=<op>&k=v...}; the
 * reply is line 1 the code ("0" = ok), line 2 a message, for paged replies line 3
 * "pageCount pageNumber", then one record a line with TAB-separated fields.
 */
public final class GameManager extends Canvas implements Runnable {

    // ===== host and session =====
    public static MIDlet midlet;
    public static boolean standalone = false;
    /** The session token; null until a login or session start succeeds. */
    public static String session;
    public static Profile player;
    public static Image avatar;
    /** Request prefix {@code urlBase?op=}; null until the client is set up. */
    public static String buffer;
    public static String urlBase;
    private static int leftSoftKey = -6;
    private static int rightSoftKey = -7;

    // ===== pages and navigation =====
    public static GameManager canvas;
    /** [0] the page, [1] the overlay (menu, dialog or tip). */
    public static BaseScreen[] screenStack = new BaseScreen[2];
    public static ScrollPanel mainPanel = new ScrollPanel();
    /** Enabled state of the menu buttons 排行 成就 挑战 好友 动态 消息 逛逛 设置. */
    public static boolean[] itemEnabled = { true, true, true, true, true, true, true, true };
    public static boolean levelSelectEnabled = true;
    public static Camera game;
    public static String battleId;
    public static String currentLevelId;
    private static boolean loading;

    // ===== images =====
    public static Image background = createIcon(35, 0xB0C4DE);
    public static Image defaultIcon = createIcon(35, 0xD3D3D3);
    public static Image iconAction = createIcon(8, 0xFF8000);

    // ===== results of the last paged request =====
    public static int pageCount;
    public static int pageNumber;

    /** Navigation id written by the pages; -1 when none is pending. */
    public int nextScreen = -1;
    /** A page built by InitThread, installed by the canvas on its next frame. */
    public BaseScreen currentPage;
    private InputDialog inputDialog = new InputDialog(this);
    private int pendingKey;
    /** Pointer events since the last frame: 1 pressed, 2 released. */
    private int pointer;
    private Thread loop;

    private GameManager() {
        setFullScreenMode(true);
        App.screenWidth = (short) getWidth();
        App.screenHeight = (short) getHeight();
    }

    // ===== the canvas =====

    /** The community's soft keys: the left one opens the menu, the right one goes back. */
    protected void keyPressed(int key) {
        if (key == leftSoftKey)
            pendingKey = 99;
        else if (key == rightSoftKey)
            pendingKey = 98;
        else
            pendingKey = getGameAction(key);
    }

    protected void pointerPressed(int x, int y) {
        App.pointerX = x;
        App.pointerY = y;
        pointer = 1;
    }

    protected void pointerReleased(int x, int y) {
        App.pointerX = x;
        App.pointerY = y;
        if (pointer == 0)
            pointer = 2;
        else
            pointer = 3;
    }

    protected void showNotify() {
        loop = new Thread(this);
        loop.start();
    }

    protected void hideNotify() {
        loop = null;
    }

    public void run() {
        Thread self = Thread.currentThread();
        while (loop == self) {
            tick();
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * One frame: opens the community, installs a page built by InitThread, opens the page of a
     * navigation id, then hands the frame's key or pointer to the overlay if there is one, else
     * to the page.
     */
    synchronized void tick() {
        if (screenStack[0] == null) {
            setScreen(new IntroPage());
            showLoading();
            new InitThread(this).start();
        }
        if (currentPage != null) {
            setScreen(currentPage);
            currentPage = null;
            hideLoading();
        }
        if (nextScreen >= 0) {
            int nav = nextScreen;
            nextScreen = -1;
            if (nav == 9 || nav == 17)
                setScreen(new SendMessageForm());
            else
                new PageLoadThread(this, session == null ? 0 : pageOf(nav));
        }
        int key = pendingKey;
        pendingKey = 0;
        int p = pointer;
        pointer = 0;
        BaseScreen base = screenStack[0];
        BaseScreen top = screenStack[1] != null ? screenStack[1] : base;
        // While a page loads, keys are dropped: the loading threads must not see one.
        if (!loading && top != null) {
            App.keyCode = App.altKeyCode = key;
            if (top == base && (p & 1) != 0 && App.pointerY >= getHeight() - 25) {
                App.keyCode = App.pointerX < getWidth() / 2 ? 99 : 98;
                p = 0;
            }
            if (top == base && App.keyCode == 99) {
                if ("\u83dc\u5355".equals(base.softKeys[0]))
                    screenStack[1] = new MenuScreen();
            } else if (top == base && App.keyCode == 98) {
                if ("\u8fd4\u56de\u6e38\u620f".equals(base.softKeys[1]))
                    MyMidlet.instance.show(MyMidlet.instance.canvas);
                else
                    base.onResume();
            } else {
                if ((p & 1) != 0)
                    top.pointerPressed();
                if ((p & 2) != 0)
                    top.pointerReleased();
                top.update();
            }
        }
        App.keyCode = App.altKeyCode = 0;
    }

    /** The page id PageLoadThread builds for a navigation id. */
    private static byte pageOf(int nav) {
        switch (nav) {
        case 0:
            return 53;
        case 5:
            return 111;
        case 6:
            return 5;
        case 7:
            return 112;
        case 8:
            return 7;
        case 16:
            return 8;
        }
        return (byte) nav;
    }

    protected synchronized void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        App.screen = g;
        g.setClip(0, 0, w, h);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, w, h);
        BaseScreen base = screenStack[0];
        BaseScreen over = screenStack[1];
        if (base != null) {
            base.paint(g);
            g.setClip(0, 0, w, h);
            base.paintBars(g);
        }
        if (over != null) {
            g.setClip(0, 0, w, h);
            over.paint(g);
        }
        if (loading) {
            g.setClip(0, 0, w, h);
            g.setFont(Theme.smallFont);
            int bw = Theme.smallFont.stringWidth("\u52a0\u8f7d\u4e2d...") + 20;
            int bh = Theme.smallFont.getHeight() + 12;
            g.setColor(0xFFFFFF);
            g.fillRect((w - bw) / 2, (h - bh) / 2, bw, bh);
            g.setColor(0x59A9DE);
            g.drawRect((w - bw) / 2, (h - bh) / 2, bw - 1, bh - 1);
            g.setColor(0);
            g.drawString("\u52a0\u8f7d\u4e2d...", w / 2, (h - bh) / 2 + 6, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /** Opens the native input of a mode; the text comes back to the page's onInput. */
    public void openForm(byte mode) {
        inputDialog.listener = screenStack[0];
        inputDialog.setMode(mode);
    }

    public static GameManager getController() {
        return canvas;
    }

    public static void setScreen(BaseScreen page) {
        screenStack[0] = page;
        page.onShow();
    }

    public static void showLoading() {
        loading = true;
    }

    public static void hideLoading() {
        loading = false;
    }

    public static void showTip(String text) {
        TipPopup tip = new TipPopup();
        tip.showMessage(text);
        screenStack[1] = tip;
    }

    /** DynamicsScreen is shown. */
    public static void screenShown() {
        if (canvas != null)
            canvas.repaint();
    }

    // ===== set-up (GameApi) =====

    public static void bind(MIDlet m) {
        midlet = m;
    }

    /** The result callback of OnlineScreen ignores every answer, so it is not kept. */
    public static void bindWithListener(MIDlet m, Object resultListener) {
        midlet = m;
    }

    /**
     * Sets up the client. The stand-in server checks no application credentials.
     */
    public static void register(int gameId, String appId, String appSecret) {
        flushData();
    }

    /** Soft key codes of the device (left, right). */
    public static void submitPair(int left, int right) {
        leftSoftKey = left;
        rightSoftKey = right;
    }

    /** Reads the server address from the MIDlet property Server-URL and creates the canvas. */
    public static void flushData() {
        if (midlet == null)
            midlet = MyMidlet.instance;
        if (urlBase == null)
            urlBase = midlet.getAppProperty("Server-URL");
        if (game == null)
            game = MyMidlet.instance.canvas;
        if (canvas == null)
            canvas = new GameManager();
        buffer = urlBase + "?op=";
    }

    public static boolean checkRunning() {
        return session != null;
    }

    /** Ends the challenge once its score is uploaded. */
    public static void pauseGame() {
        battleId = null;
        currentLevelId = null;
    }

    /** Uploads a score ("0": for no arena); returns {code, text}. */
    public static String[] fetchStrings(int score, String battle) {
        String[] r = call("score", "&score=" + score + ("0".equals(battle) ? "" : "&battle=" + enc(battle)));
        if (r == null)
            return new String[] { "-1", "网络连接失败" };
        return new String[] { r[0], r[1] };
    }

    /** Uploads a score within the session, into the arena of the current challenge if any. */
    public static String[] fetchStringsById(int score) {
        return fetchStrings(score, battleId == null ? "0" : battleId);
    }

    public static void submitStrings(int score, String battle, String levelId) {
        fetchStrings(score, battle);
    }

    // ===== session =====

    /** Starts the session with the token kept from the last login. */
    public static void initSession() {
        String token = null;
        try {
            RecordStore rs = RecordStore.openRecordStore("session", true);
            if (rs.getNumRecords() > 0)
                token = new String(rs.getRecord(1), "UTF-8");
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (token != null)
            openSession(call("session", "&token=" + enc(token)));
    }

    /** Takes the profile of a login or session reply; shows the message on failure. */
    static void openSession(String[] r) {
        if (r == null)
            return;
        if (!"0".equals(r[0]) || r.length < 3) {
            showTip(r[1]);
            return;
        }
        String[] f = split(r[2], '\t');
        session = f[0];
        player = new Profile();
        player.name = f[2];
        player.level = Integer.parseInt(f[3]);
        player.levelSuffix = f[4];
        avatar = loadAvatar(f[6]);
        if (avatar == null)
            avatar = defaultIcon;
        try {
            RecordStore rs = RecordStore.openRecordStore("session", true);
            byte[] b = session.getBytes("UTF-8");
            if (rs.getNumRecords() > 0)
                rs.setRecord(1, b, 0, b.length);
            else
                rs.addRecord(b, 0, b.length);
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** After a login: drops the lists cached for the previous player. */
    public static void resetState() {
        MessageScreen.myMessages = null;
        MessageScreen.sysMessages = null;
        MessageScreen.moreSysMessages = null;
        battleId = null;
    }

    public static void rename(String name) {
        String[] r = call("rename", "&name=" + enc(name));
        if (r == null)
            return;
        if ("0".equals(r[0]))
            player.name = name;
        showTip(r[1]);
    }

    // ===== feeds, users, games =====

    public static Vector fetchPlayerDynamics(int page, int size) {
        return pageItems(list("myfeed", "", page, size));
    }

    public static Vector fetchFriendDynamics(int page, int size) {
        return pageItems(list("friendfeed", "", page, size));
    }

    /** The feed of another user (TA的动态). */
    public static Vector fetchFriends(String openId, int page, int size) {
        return pageItems(list("userfeed", "&id=" + enc(openId), page, size));
    }

    /** The games of another user (TA的游戏). */
    public static Vector fetchGames(String openId, int page, int size) {
        Vector rows = list("games", "&id=" + enc(openId), page, size);
        for (int i = 0; i < rows.size(); i++) {
            String[] f = (String[]) rows.elementAt(i);
            FriendInfo g = new FriendInfo();
            g.nickname = f[0];
            g.downloadUrl = f[1];
            g.imageUrl = f[2];
            rows.setElementAt(g, i);
        }
        return rows;
    }

    public static void requestFriend(String openId) {
        String[] r = call("addfriend", "&id=" + enc(openId));
        if (r != null)
            showTip(r[1]);
    }

    public static Vector loadFriends(int page, int size) {
        return players(list("friends", "", page, size));
    }

    public static Vector loadPlayers(int page, int size) {
        return players(list("players", "", page, size));
    }

    public static Vector loadRanking(int page, int size) {
        return players(list("ranking", "", page, size));
    }

    public static Vector loadAchievements(int page, int size) {
        return players(list("achieve", "", page, size));
    }

    /** Deletes a friend; true on success. */
    public static boolean deleteItem(String openId) {
        return done(call("delfriend", "&id=" + enc(openId)));
    }

    /** Downloads a PNG (a path relative to urlBase); null when there is none. */
    public static Image loadAvatar(String url) {
        byte[] b = get(urlBase + url);
        if (b == null)
            return null;
        return Image.createImage(b, 0, b.length);
    }

    // ===== messages =====

    /** 我的消息. */
    public static Vector loadMyPage(int page, int size) {
        return messages(list("mymsg", "", page, size));
    }

    /** 系统消息: the latest ones, or with more the paged archive. */
    public static Vector loadPageData(int page, int size, boolean more) {
        return messages(list("sysmsg", more ? "&more=1" : "&more=0", page, size));
    }

    /** Sends a message; the text comes already encoded. */
    public static void sendMessage(String toOpenId, String encodedText) {
        String[] r = call("send", "&to=" + enc(toOpenId) + "&text=" + encodedText);
        if (r != null)
            showTip(r[1]);
    }

    /** Deletes a message on the server; true on success. */
    public static boolean isDeletable(String msgId) {
        return done(call("delmsg", "&id=" + enc(msgId)));
    }

    // ===== challenges =====

    public static Vector loadLevels() {
        Vector rows = list("levels", null, 0, 0);
        for (int i = 0; i < rows.size(); i++) {
            String[] f = (String[]) rows.elementAt(i);
            LevelInfo l = new LevelInfo();
            l.id = f[0];
            l.name = f[1];
            rows.setElementAt(l, i);
        }
        return rows;
    }

    /** Creates an arena; null when the server cannot be reached. */
    public static BattleData requestBattle(int mode, String hours, String playerName, String levelId) {
        String[] r = call("battle", "&mode=" + mode + "&hours=" + enc(hours) + "&player=" + enc(playerName == null ? "" : playerName)
                + "&level=" + enc(levelId == null ? "" : levelId));
        if (r == null)
            return null;
        BattleData d = new BattleData();
        d.code = r[0];
        d.message = r[1];
        if (r.length > 2)
            d.battleId = r[2];
        return d;
    }

    /** Open arenas, or with mine those I own or joined. */
    public static Vector loadBattles(boolean mine, int page, int size) {
        Vector rows = list("battles", mine ? "&mine=1" : "", page, size);
        for (int i = 0; i < rows.size(); i++) {
            String[] f = (String[]) rows.elementAt(i);
            BattleData d = new BattleData();
            d.battleId = f[0];
            d.levelId = f[1];
            d.message = f[3] + "的擂台 " + f[2] + " " + f[4] + "小时 截止" + f[5];
            d.owner = f[3];
            rows.setElementAt(d, i);
        }
        return rows;
    }

    /** The ranking of an arena. */
    public static Vector loadArena(int page, int size, String battle) {
        return players(list("arena", "&battle=" + enc(battle == null ? "" : battle), page, size));
    }

    /** Leaves the community for the game, which then plays the challenge's level. */
    public static void startBattle() {
        MyMidlet.instance.show(game);
    }

    // ===== settings =====

    public static Vector getChoices() {
        Vector rows = list("settings", null, 0, 0);
        for (int i = 0; i < rows.size(); i++) {
            String[] f = (String[]) rows.elementAt(i);
            ChoiceRecord c = new ChoiceRecord();
            c.id = f[0];
            c.label = f[1];
            c.value = f[2];
            rows.setElementAt(c, i);
        }
        return rows;
    }

    public static void setChoice(String id, String value) {
        String[] r = call("set", "&id=" + enc(id) + "&value=" + value);
        if (r != null && !"0".equals(r[0]))
            showTip(r[1]);
    }

    // ===== transport =====

    /**
     * Sends a request and returns the reply lines (at least two), or null when the server
     * cannot be reached (a tip says so).
     */
    static String[] call(String op, String params) {
        if (buffer == null)
            flushData();
        byte[] b = get(buffer + op + params + (session != null && !"session".equals(op) ? "&token=" + enc(session) : ""));
        if (b == null) {
            showTip("网络连接失败，请稍后重试");
            return null;
        }
        String[] r;
        try {
            r = split(new String(b, "UTF-8"), '\n');
        } catch (Exception e) {
            r = new String[0];
        }
        if (r.length < 2) {
            r = new String[] { r.length > 0 ? r[0] : "-1", "" };
        }
        return r;
    }

    /**
     * The records of a reply as String[] fields; empty when the request fails. page 0: not
     * paged. Sets pageCount and pageNumber.
     */
    private static Vector list(String op, String params, int page, int size) {
        Vector rows = new Vector();
        pageCount = 0;
        pageNumber = page < 1 ? 1 : page;
        String[] r = call(op, page == 0 ? "" : params + "&page=" + page + "&size=" + size);
        if (r == null)
            return rows;
        if (!"0".equals(r[0])) {
            showTip(r[1]);
            return rows;
        }
        int i = 2;
        if (page != 0 && r.length > 2) {
            String[] p = split(r[2], ' ');
            pageCount = Integer.parseInt(p[0]);
            pageNumber = Integer.parseInt(p[1]);
            i = 3;
        }
        for (; i < r.length; i++)
            if (r[i].length() > 0)
                rows.addElement(split(r[i], '\t'));
        return rows;
    }

    private static Vector pageItems(Vector rows) {
        for (int i = 0; i < rows.size(); i++) {
            PageItem p = new PageItem();
            p.text = ((String[]) rows.elementAt(i))[0];
            rows.setElementAt(p, i);
        }
        return rows;
    }

    private static Vector players(Vector rows) {
        for (int i = 0; i < rows.size(); i++) {
            String[] f = (String[]) rows.elementAt(i);
            PlayerInfo p = new PlayerInfo();
            p.openId = f[0];
            p.userName = f[1];
            p.city = f[2];
            p.score = Integer.parseInt(f[3]);
            p.rank = Integer.parseInt(f[4]);
            p.profilePictureUrl = f[5];
            rows.setElementAt(p, i);
        }
        return rows;
    }

    private static Vector messages(Vector rows) {
        for (int i = 0; i < rows.size(); i++) {
            String[] f = (String[]) rows.elementAt(i);
            MessageData m = new MessageData();
            m.msgId = f[0];
            m.status = Integer.parseInt(f[1]);
            m.title = f[2];
            m.date = f[3];
            m.body = f[4];
            m.senderId = f[5];
            rows.setElementAt(m, i);
        }
        return rows;
    }

    private static boolean done(String[] r) {
        if (r == null)
            return false;
        if (!"0".equals(r[0]))
            showTip(r[1]);
        return "0".equals(r[0]);
    }

    /** The body of an HTTP 200 reply, or null. */
    private static byte[] get(String url) {
        HttpConnection c = null;
        InputStream in = null;
        try {
            c = (HttpConnection) Connector.open(url);
            if (c.getResponseCode() != HttpConnection.HTTP_OK)
                return null;
            in = c.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[512];
            int n;
            while ((n = in.read(b)) > 0)
                out.write(b, 0, n);
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (c != null)
                    c.close();
            } catch (Exception e) {
            }
        }
    }

    /** UTF-8 %-encoding of a parameter value. */
    static String enc(String s) {
        return ClipState.encodeText(s);
    }

    /** Splits at c, keeping empty parts; a trailing '\r' of a part is dropped. */
    static String[] split(String s, char c) {
        Vector v = new Vector();
        int start = 0;
        while (start <= s.length()) {
            int end = s.indexOf(c, start);
            if (end < 0)
                end = s.length();
            String part = s.substring(start, end);
            if (part.endsWith("\r"))
                part = part.substring(0, part.length() - 1);
            v.addElement(part);
            start = end + 1;
        }
        String[] out = new String[v.size()];
        v.copyInto(out);
        return out;
    }

    private static Image createIcon(int size, int color) {
        Image img = Image.createImage(size, size);
        Graphics g = img.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, size, size);
        g.setColor(0x808080);
        g.drawRect(0, 0, size - 1, size - 1);
        return img;
    }
}
