/*
 * Drives two full-screen dialogs over GameApi: a prompt asking whether to connect, and a score
 * screen that offers to submit the player's score and then shows the reply. Key handlers flip the
 * visibility flags and the static stage, the paint methods draw the current state, and submitScore
 * runs the GameApi call on a new thread. That thread hands the reply text back through
 * setPendingText. resultText is the only link between that thread and painting: while it is null
 * the screen shows the uploading line, and once set it shows the wrapped reply and lets key 8192
 * close the screen. reset puts the score screen back to its first stage.
 */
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

    /**
     * Set only after startService has issued its GameApi calls.
     */
    public boolean started;

    /**
     * Both flags are cleared only by the key handlers here. showConnectPrompt turns the prompt on,
     * and reset turns the score screen back on.
     */
    public boolean connectPromptVisible = false;
    public boolean scoreScreenVisible = true;

    // Result callback handed to GameApi; every result code is ignored
    public Object resultListener = new Object() {
        public final void onResult(String code) {
            if (code.equals("10010") || code.equals("10011")) return;
            if (code.equals("0")) return;
        }
    };

    public MIDlet midlet;

    public OnlineScreen(MIDlet midlet) {
        this.midlet = midlet;
    }

    /**
     * The register, recordPair and flush calls run in this order on the calling thread, before
     * started is set.
     */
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

    private void submitScore(final int score) {
        Runnable loader = new Runnable() {
            final OnlineScreen owner;
            private final int points;
            { owner = OnlineScreen.this; points = score; }

            public void run() {
                // A flush is made first when hasBuffer reports false. pause is then called only on
                // the isRunning path, after the load.
                if (!GameApi.hasBuffer()) GameApi.flush();
                if (GameApi.isRunning()) {
                    // result[0] holds a status string; the text in result[1] is stored whatever
                    // that status is.
                    String[] result = GameApi.loadStringsById(points);
                    GameApi.pause();
                    if ("0".equals(result[0])) {
                        OnlineScreen.setPendingText(owner, result[1]);
                    } else {
                        OnlineScreen.setPendingText(owner, result[1]);
                    }
                } else {
                    String[] result = GameApi.loadStrings(points);
                    if ("0".equals(result[0])) {
                        OnlineScreen.setPendingText(owner, result[1]);
                    } else {
                        OnlineScreen.setPendingText(owner, result[1]);
                    }
                }
            }
        };

        // The thread is started and no reference is kept. Its only result here is resultText,
        // which the paint and key methods read from their own thread.
        new Thread(loader).start();
    }

    public final void handleConnectPromptKeys() {
        // Key 4096 starts the service and closes the prompt; key 8192 only closes it.
        if (Camera.isKeyPressed(4096)) {
            startService();
            this.connectPromptVisible = false;
        } else if (Camera.isKeyPressed(8192)) {
            this.connectPromptVisible = false;
        }
    }

    public final void handleScoreScreenKeys() {
        // Key 4096 moves to stage 1 before any reply arrives, so the stage 0 branch and its submit
        // cannot run again until reset. Key 8192 closes the screen without submitting.
        if (stage == 0) {
            if (Camera.isKeyPressed(4096)) {
                stage = 1;
                submitScore(Camera.player.score);
            } else if (Camera.isKeyPressed(8192)) {
                this.scoreScreenVisible = false;
            }
        } else if (stage == 1) {
            // In stage 1 the screen can be closed only after the reply text has arrived; until
            // then keys do nothing.
            if (resultText != null && Camera.isKeyPressed(8192)) {
                this.scoreScreenVisible = false;
            }
        }
    }

    public final void paintConnectPrompt(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Camera.SCREEN_WIDTH, Camera.SCREEN_HEIGHT);
        g.setColor(0xFFFFFF);
        // Lines are 23 px apart.
        g.drawString("需要联网才能 ", Camera.SCREEN_WIDTH >> 1, Camera.SCREEN_HEIGHT / 3 + 0, Graphics.TOP | Graphics.HCENTER);
        g.drawString("使用互动功能 ", Camera.SCREEN_WIDTH >> 1, Camera.SCREEN_HEIGHT / 3 + 23, Graphics.TOP | Graphics.HCENTER);
        g.drawString("是否立即联网？", Camera.SCREEN_WIDTH >> 1, Camera.SCREEN_HEIGHT / 3 + 46, Graphics.TOP | Graphics.HCENTER);
        // The soft-key labels sit in the bottom corners.
        g.drawString("是", 0, Camera.SCREEN_HEIGHT - 1, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("否", Camera.SCREEN_WIDTH - 1, Camera.SCREEN_HEIGHT - 1, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public final void paintScoreScreen(Graphics g) {
        g.setClip(0, 0, Camera.SCREEN_WIDTH, Camera.SCREEN_HEIGHT);
        g.setColor(0);
        g.fillRect(0, 0, Camera.SCREEN_WIDTH, Camera.SCREEN_HEIGHT);

        if (stage == 0) {
            g.setColor(0xFFFFFF);
            g.drawString("您当前的积分为：" + Camera.player.score, Camera.SCREEN_WIDTH >> 1, Camera.SCREEN_HEIGHT / 3 + 0, Graphics.TOP | Graphics.HCENTER);
            g.drawString("是否提交成绩？", Camera.SCREEN_WIDTH >> 1, Camera.SCREEN_HEIGHT / 3 + 23, Graphics.TOP | Graphics.HCENTER);
            g.drawString("选择 是 提交成绩", Camera.SCREEN_WIDTH >> 1, Camera.SCREEN_HEIGHT / 3 + 46, Graphics.TOP | Graphics.HCENTER);
            g.drawString("选择 否 回主菜单", Camera.SCREEN_WIDTH >> 1, Camera.SCREEN_HEIGHT / 3 + 69, Graphics.TOP | Graphics.HCENTER);
            g.drawString("是", 0, Camera.SCREEN_HEIGHT - 1, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("否", Camera.SCREEN_WIDTH - 1, Camera.SCREEN_HEIGHT - 1, Graphics.BOTTOM | Graphics.RIGHT);
        } else if (stage == 1) {
            g.setColor(0xFFFFFF);
            if (resultText != null) {
                // The reply is wrapped to the screen width minus 40 px and drawn in rows 20 px
                // apart, starting a third of the way down.
                String[] lines = breakLines(resultText, Camera.font, Camera.SCREEN_WIDTH - 40);
                for (int i = 0; i < lines.length; i++) {
                    g.drawString(lines[i], Camera.SCREEN_WIDTH >> 1, Camera.SCREEN_HEIGHT / 3 + 0 + i * 20, Graphics.TOP | Graphics.HCENTER);
                }
                g.drawString("返回", Camera.SCREEN_WIDTH - 1, Camera.SCREEN_HEIGHT - 1, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                g.drawString("上传中，请稍后", Camera.SCREEN_WIDTH >> 1, Camera.SCREEN_HEIGHT / 3 + 0, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    public final void reset() {
        // stage is static, so reset affects every instance, while resultText and
        // scoreScreenVisible belong to this one.
        stage = 0;
        resultText = null;
        this.scoreScreenVisible = true;
    }

    /**
     * Static entry point used by the loader thread to store the reply on its owning screen.
     */
    public static final void setPendingText(OnlineScreen screen, String text) {
        screen.resultText = text;
    }

    private String resultText;

    // Splits text into lines no wider than maxWidth, also breaking at '\n'
    public static final String[] breakLines(String text, Font font, int maxWidth) {
        // An empty source gives an empty array. With 10 px characters and maxWidth 35, the first
        // line grows from 1 to 3 characters, because 4 would be 40 px.
        Vector lines = new Vector();
        String rest = text;
        // lineLength carries the previous line's length forward as the starting guess for the next
        // line's search.
        int lineLength = 1;
        int breakAt = 0;

        try {
            while (!rest.equals("")) {
                // A newline is used as the break only when the text before it fits. A newline at
                // index 0 keeps 0 as the break, so an empty line is added and the newline is
                // dropped below.
                if ((breakAt = rest.indexOf("\n")) > 0) {
                    if (font.stringWidth(rest.substring(0, breakAt)) > maxWidth) {
                        breakAt = -1;
                    }
                }

                if (breakAt == -1) {
                    // The whole remainder is taken in one piece when it fits and is shorter than
                    // the previous line.
                    if (lineLength > rest.length() && font.stringWidth(rest) <= maxWidth) {
                        breakAt = rest.length();
                    } else {
                        breakAt = Math.min(lineLength, rest.length());
                        // From the guess, the search steps down one character while the prefix is
                        // too wide, or up while one more character still fits, and stops at the
                        // end of the text.
                        int step = (font.stringWidth(rest.substring(0, breakAt)) > maxWidth) ? -1 : 1;

                        if (breakAt < rest.length() || step < 0) {
                            while (font.stringWidth(rest.substring(0, breakAt)) > maxWidth
                                    || font.stringWidth(rest.substring(0, breakAt + 1)) <= maxWidth) {
                                breakAt += step;
                                if (breakAt == rest.length()) break;
                            }
                        }
                    }
                }

                lineLength = breakAt;
                lines.addElement(rest.substring(0, lineLength));

                if (lineLength == rest.length()) { rest = ""; continue; }
                rest = rest.substring(lineLength);
                // A newline right after a break is consumed so it does not start the next line.
                if (rest.substring(0, 1).equals("\n")) { rest = rest.substring(1); continue; }
            }
        } catch (Exception e) {
            // Any exception ends the wrapping early and the lines gathered so far are still
            // returned; a null text therefore gives an empty array.
            e.printStackTrace();
        }

        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
