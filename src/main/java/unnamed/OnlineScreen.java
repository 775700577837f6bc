package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * OnlineScreen - network connect prompt and score submission screen.
 */
public final class OnlineScreen {

    // 0: asking whether to submit the score, 1: submitting or showing the result
    public static int stage = 0;

    public boolean started;

    public boolean connectPromptVisible = false;
    public boolean scoreScreenVisible = true;

    // Result callback handed to GameApi; every result code is ignored
    public Object resultListener = new Object() {
        public final void onResult(String _out) {
            if (_out.equals("10010") || _out.equals("10011")) return;
            if (_out.equals("0")) return;
        }
    };

    public MIDlet midlet;

    public OnlineScreen(MIDlet m) {
        this.midlet = m;
    }

    public final void startService() {
        GameApi.register(11063, "YOUR_APP_ID", "YOUR_APP_SECRET");
        GameApi.recordPair(-6, -7);
        GameApi.flush();
        started = true;
    }

    public final void showConnectPrompt() {
        this.connectPromptVisible = true;
    }

    public final void bindMidletWithListener() {
        GameApi.bindMidletWith(midlet, resultListener);
    }

    public final void bindMidlet() {
        GameApi.bindMidlet(midlet);
    }

    /**
     * The upload runs on its own thread so painting and key handling continue. resultText stays
     * null until the thread stores the reply.
     */
    private void submitScore(final int score) {
        Runnable _loader = new Runnable() {
            final OnlineScreen owner;
            private final int points;
            { owner = OnlineScreen.this; points = score; }

            public void run() {
                if (!GameApi.hasBuffer()) GameApi.flush();
                if (GameApi.isRunning()) {
                    // _result[0] holds a status string; the text in _result[1] is stored whatever
                    // that status is.
                    String[] _result = GameApi.loadStringsById(points);
                    GameApi.pause();
                    if ("0".equals(_result[0])) {
                        OnlineScreen.setPendingText(owner, _result[1]);
                    } else {
                        OnlineScreen.setPendingText(owner, _result[1]);
                    }
                } else {
                    String[] _result = GameApi.loadStrings(points);
                    if ("0".equals(_result[0])) {
                        OnlineScreen.setPendingText(owner, _result[1]);
                    } else {
                        OnlineScreen.setPendingText(owner, _result[1]);
                    }
                }
            }
        };

        Thread _thread = new Thread(_loader);
        _thread.start();
    }

    public final void handleConnectPromptKeys() {
        if (Camera.isKeyPressed(4096)) {
            startService();
            this.connectPromptVisible = false;
        } else if (Camera.isKeyPressed(8192)) {
            this.connectPromptVisible = false;
        }
    }

    public final void handleScoreScreenKeys() {
        if (stage == 0) {
            if (Camera.isKeyPressed(4096)) {
                // Stage is set before the thread starts, so repeated confirm presses cannot start
                // a second upload.
                stage = 1;
                submitScore(Camera.player.score);
            } else if (Camera.isKeyPressed(8192)) {
                this.scoreScreenVisible = false;
            }
        } else if (stage == 1) {
            // Back is ignored until a result has arrived.
            if (resultText != null && Camera.isKeyPressed(8192)) {
                this.scoreScreenVisible = false;
            }
        }
    }

    public final void paintConnectPrompt(Graphics _g2d) {
        _g2d.setColor(0);
        _g2d.fillRect(0, 0, Camera.SCREEN_WIDTH, Camera.SCREEN_HEIGHT);
        _g2d.setColor(0xFFFFFF);
        // Anchor 17 is HCENTER | TOP, with lines 23 px apart.
        _g2d.drawString("需要联网才能 ", Camera.SCREEN_WIDTH >> 1, Camera.SCREEN_HEIGHT / 3 + 0, 17);
        _g2d.drawString("使用互动功能 ", Camera.SCREEN_WIDTH >> 1, Camera.SCREEN_HEIGHT / 3 + 23, 17);
        _g2d.drawString("是否立即联网？", Camera.SCREEN_WIDTH >> 1, Camera.SCREEN_HEIGHT / 3 + 46, 17);
        // Anchor 36 is LEFT | BOTTOM and 40 is RIGHT | BOTTOM, placing the soft-key labels in the
        // bottom corners.
        _g2d.drawString("是", 0, Camera.SCREEN_HEIGHT - 1, 36);
        _g2d.drawString("否", Camera.SCREEN_WIDTH - 1, Camera.SCREEN_HEIGHT - 1, 40);
    }

    public final void paintScoreScreen(Graphics _g2d) {
        // The clip is reset to the full screen so the background fill covers everything.
        _g2d.setClip(0, 0, Camera.SCREEN_WIDTH, Camera.SCREEN_HEIGHT);
        _g2d.setColor(0);
        _g2d.fillRect(0, 0, Camera.SCREEN_WIDTH, Camera.SCREEN_HEIGHT);

        if (stage == 0) {
            _g2d.setColor(0xFFFFFF);
            _g2d.drawString("您当前的积分为：" + Camera.player.score, Camera.SCREEN_WIDTH >> 1, Camera.SCREEN_HEIGHT / 3 + 0, 17);
            _g2d.drawString("是否提交成绩？", Camera.SCREEN_WIDTH >> 1, Camera.SCREEN_HEIGHT / 3 + 23, 17);
            _g2d.drawString("选择 是 提交成绩", Camera.SCREEN_WIDTH >> 1, Camera.SCREEN_HEIGHT / 3 + 46, 17);
            _g2d.drawString("选择 否 回主菜单", Camera.SCREEN_WIDTH >> 1, Camera.SCREEN_HEIGHT / 3 + 69, 17);
            _g2d.drawString("是", 0, Camera.SCREEN_HEIGHT - 1, 36);
            _g2d.drawString("否", Camera.SCREEN_WIDTH - 1, Camera.SCREEN_HEIGHT - 1, 40);
        } else if (stage == 1) {
            _g2d.setColor(0xFFFFFF);
            if (resultText != null) {
                // Lines are wrapped 40 px narrower than the screen and drawn 20 px apart.
                String[] _segs = _break(resultText, Camera.font, Camera.SCREEN_WIDTH - 40);
                for (int i = 0; i < _segs.length; i++) {
                    _g2d.drawString(_segs[i], Camera.SCREEN_WIDTH >> 1, Camera.SCREEN_HEIGHT / 3 + 0 + i * 20, 17);
                }
                _g2d.drawString("返回", Camera.SCREEN_WIDTH - 1, Camera.SCREEN_HEIGHT - 1, 40);
            } else {
                _g2d.drawString("上传中，请稍后", Camera.SCREEN_WIDTH >> 1, Camera.SCREEN_HEIGHT / 3 + 0, 17);
            }
        }
    }

    public final void reset() {
        stage = 0;
        resultText = null;
        this.scoreScreenVisible = true;
    }

    /**
     * Called from the loader thread; resultText is then read by the paint and key handlers.
     */
    public static final void setPendingText(OnlineScreen _instance, String _text) {
        _instance.resultText = _text;
    }

    private String resultText;

    // Splits text into lines no wider than _maxWidth, also breaking at '\n'
    public static final String[] _break(String _src, Font _ruler, int _maxWidth) {
        // An empty source gives an empty array. With 10 px characters and _maxWidth 35, the first
        // line grows from 1 to 3 characters, because 4 would be 40 px.
        Vector _holder = new Vector();
        String _rest = _src;
        int _charIdx = 1;
        int _breakAt = 0;

        try {
            while (!_rest.equals("")) {
                if ((_breakAt = _rest.indexOf("\n")) > 0) {
                    String _slice = _rest.substring(0, _breakAt);
                    if (_ruler.stringWidth(_slice) > _maxWidth) {
                        _breakAt = -1;
                    }
                }

                // A value of -1 means no usable newline ahead, so the break point is found by
                // measured width.
                if (_breakAt == -1) {
                    if (_charIdx > _rest.length() && _ruler.stringWidth(_rest) <= _maxWidth) {
                        _breakAt = _rest.length();
                    } else {
                        _breakAt = Math.min(_charIdx, _rest.length());
                        int _delta = (_ruler.stringWidth(_rest.substring(0, _breakAt)) > _maxWidth) ? -1 : 1;

                        if (_breakAt < _rest.length() || _delta < 0) {
                            while (_ruler.stringWidth(_rest.substring(0, _breakAt)) > _maxWidth
                                    || _ruler.stringWidth(_rest.substring(0, _breakAt + 1)) <= _maxWidth) {
                                _breakAt += _delta;
                                if (_breakAt == _rest.length()) break;
                            }
                        }
                    }
                }

                // This line's length becomes the starting guess for the next line, so the search
                // moves only a few characters on even text.
                _charIdx = _breakAt;
                String _chunk = _rest.substring(0, _charIdx);
                _holder.addElement(_chunk);

                if (_charIdx == _rest.length()) { _rest = ""; continue; }
                _rest = _rest.substring(_charIdx);
                // The newline that ended this line is dropped so the next line does not start with
                // it.
                if (_rest.substring(0, 1).equals("\n")) { _rest = _rest.substring(1); continue; }
            }
        } catch (Exception _ex) {
            // On failure, the lines collected so far are returned.
            _ex.printStackTrace();
        }

        String[] _out = new String[_holder.size()];
        _holder.copyInto(_out);
        return _out;
    }
}
