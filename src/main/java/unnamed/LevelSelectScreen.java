/*
 * Builds a challenge setup menu whose selectable entries are the arrow items and two buttons,
 * keeps the chosen duration and level as indices, and on confirm starts a worker thread that sends
 * the request. Selectable indices depend on GameManager.levelSelectEnabled: without it 0 and 1 are
 * the duration arrows, 2 confirm and 3 cancel; with it 2 and 3 become the level arrows, 4 confirm
 * and 5 cancel. activate applies the row jumps and then lets the menu handle the key, and onAction
 * reads menu.selectedIndex to decide what to do. The static levels, levelId, playerName and
 * previousState are shared between screen instances and with LevelFetchThread, which also reads
 * levelIndex, durationField and getMode.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Challenge setup screen. Lets the player pick the duration and, when level selection is enabled,
 * the level before sending the request.
 */
public final class LevelSelectScreen extends BaseScreen {

        /**
         * Player name sent with the request.
         */
        public static String playerName;

        /**
         * Value written to {@code GameManager.canvas.nextScreen} when the screen is left.
         */
        public static int previousState;

        /**
         * Cached list of levels; loaded on first use when level selection is enabled.
         */
        public static Vector levels;

        /**
         * Menu holding the selectors and action buttons.
         */
        private ListMenu menu;

        /**
         * Duration selector.
         */
        public ValueItem durationField;

        /**
         * Level id preselected in the level selector.
         */
        public static String levelId;
        /**
         * Created only when level selection is enabled; the level branches of onAction are reached
         * only in that mode, so it is not touched otherwise.
         */
        private ValueItem levelField;
        /**
         * durationIndex selects one of these four entries and the arrows keep it within 0 to 3.
         */
        private final String[] durations = { "6", "12", "24", "48" };
        private int durationIndex = 0;
        public int levelIndex = 0;
        /**
         * Returned by getMode, which LevelFetchThread passes to GameManager.requestBattle.
         */
        private int mode = 1;

        /** Timestamp preventing double taps on the confirm button. */
        private long lastClickTime = 0L;

        public LevelSelectScreen() {
            title = "\u53d1\u8d77\u6311\u6218";
        type = 2;
        levelIndex = 0;
        // The level list is loaded only once and reused by later instances; while level selection
        // is disabled it stays unloaded and no level code below runs.
        if (levels == null && GameManager.levelSelectEnabled)
        {
            levels = GameManager.loadLevels();
            System.out.println((new StringBuffer()).append("++++++=======").append(levels.size()).toString());
        }
        menu = new ListMenu();
        menu.setBounds(contentX, contentY, contentWidth, contentHeight);
        menu.gridLayout = false;
        menu.paddingY = 6;
        menu.indent = 8;
        font = Theme.smallFont;
        // usableWidth is 4/5 of the menu width, and the duration field gets a quarter of that. For
        // example, width 200 gives usableWidth 160 and a field width of 40.
        int usableWidth = (menu.width << 2) / 5;
        // Each arrow is added to selectables right after it is appended, so the left arrow gets
        // index 0 and the right arrow index 1; durationField itself is not selectable.
        menu.add(new Component(0, "\u6301\u7eed\u65f6\u95f4\uff1a", Theme.smallFont));
        menu.appendText("\uff1c", 0x59a9de, Theme.smallFont);
        menu.selectables.addElement(menu.items.lastElement());
        durationField = new ValueItem(null, font, usableWidth >> 2);
        durationField.text = durations[durationIndex];
        menu.addInline(durationField);
        menu.appendTextAfter("\uff1e", 0x59a9de, Theme.smallFont);
        menu.selectables.addElement(menu.items.lastElement());
        menu.appendText("\u5c0f\u65f6", 0, Theme.smallFont);
        if (GameManager.levelSelectEnabled)
        {
            menu.add(new Component(0, "\u9009\u62e9\u5173\u5361\uff1a", Theme.smallFont));
            menu.appendText("\uff1c", 0x59a9de, Theme.smallFont);
            menu.selectables.addElement(menu.items.lastElement());
            System.out.println((new StringBuffer()).append("+++++++++++").append(levelId).toString());
            // Linear scan for the preselected id; if several match, the last one wins, and if none
            // does levelIndex stays 0. levelId must be set before construction, since equals is
            // called on it.
            for (int j = 0; j < levels.size(); j++)
            {
                if (levelId.equals(((LevelInfo)levels.elementAt(j)).id))
                {
                    levelIndex = j;
                }
            }

            // At least one level is needed here, because the list is read at levelIndex even when
            // no id matched.
            String levelName = ((LevelInfo)levels.elementAt(levelIndex)).name;
            // The field is sized to the initially shown name; later names keep this width.
            levelField = new ValueItem(null, Theme.smallFont, Theme.smallFont.stringWidth(levelName));
            levelField.setWidth(Theme.smallFont.stringWidth(levelName));
            levelField.text = levelName;
            menu.addInline(levelField);
            menu.appendTextAfter("\uff1e", 0x59a9de, Theme.smallFont);
            menu.selectables.addElement(menu.items.lastElement());
        }
        // The confirm button becomes selectable index 2, or 4 with level selection, and cancel the
        // next index.
        Component button = new Component(0x59a9de, "\u786e\u5b9a", menu.itemFont);
        menu.add(button);
        menu.selectables.addElement(menu.items.lastElement());
        button = new Component(0x59a9de, "\u53d6\u6d88", menu.itemFont);
        menu.addInline(button);
        // The 10 px shift is applied after addInline has placed the button, widening the gap to
        // the confirm button.
        button.x += 10;
        menu.selectables.addElement(menu.items.lastElement());
        addContainer(menu);
        // Selection starts on the left duration arrow.
        menu.select(0);
        menu.visible = true;
        }

        /**
         * The action argument is ignored; the choice is taken from menu.selectedIndex.
         */
        public final void onAction(Object source, int action)
        {

            if (!GameManager.levelSelectEnabled) {
                if (source == menu) {
                    if (menu.selectedIndex == 0) {
                        // At an end of the range the press does nothing, e.g. the left arrow at
                        // index 0 leaves the value "6".
                        if (durationIndex - 1 >= 0) {
                            durationIndex--;
                            durationField.text = durations[durationIndex];
                        }
                    } else if (menu.selectedIndex == 1) {
                        if (durationIndex + 1 <= durations.length - 1) {
                            durationIndex++;
                            durationField.text = durations[durationIndex];
                        }
                    } else if (menu.selectedIndex == 2) {
                        // Confirm presses within 1000 ms of the last accepted one are ignored: a
                        // press at 5000 ms is accepted, one at 5600 is dropped and one at 6100 is
                        // accepted. lastClickTime starts at 0, so the first press passes.
                        if (System.currentTimeMillis() - lastClickTime < 1000L) {
                            return;
                        }
                        lastClickTime = System.currentTimeMillis();
                        // Loading is shown before the worker starts; the worker hides it once the
                        // request returns.
                        GameManager.showLoading();
                        (new ChallengeThread(this)).start();
                    } else if (menu.selectedIndex == 3) {
                        GameManager.canvas.nextScreen = previousState;
                    }
                }
                return;
            }
            if (source == menu)
            {
                if (menu.selectedIndex == 0)
                {
                    if (durationIndex - 1 >= 0)
                    {
                        durationIndex--;
                        durationField.text = durations[durationIndex];
                    }
                } else
                if (menu.selectedIndex == 1)
                {
                    if (durationIndex + 1 <= durations.length - 1)
                    {
                        durationIndex++;
                        durationField.text = durations[durationIndex];
                    }
                } else
                if (menu.selectedIndex == 2)
                {
                    if (levelIndex - 1 >= 0)
                    {
                        levelIndex--;
                        levelField.text = ((LevelInfo)levels.elementAt(levelIndex)).name;
                    }
                } else
                if (menu.selectedIndex == 3)
                {
                    // Stops at the last entry, so with three levels levelIndex never passes 2.
                    if (levelIndex + 1 <= levels.size() - 1)
                    {
                        levelIndex++;
                        levelField.text = ((LevelInfo)levels.elementAt(levelIndex)).name;
                    }
                } else
                if (menu.selectedIndex == 4)
                {
                    // Same 1000 ms guard as in the mode without level selection, sharing
                    // lastClickTime.
                    if (System.currentTimeMillis() - lastClickTime < 1000L)
                    {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    GameManager.showLoading();
                    (new LevelFetchThread(this)).start();
                } else
                if (menu.selectedIndex == 5)
                {
                    GameManager.canvas.nextScreen = previousState;
                }
            }
        }

        public final void activate() {
                super.activate();
                // Selectables form rows of two (0-1, 2-3, and 4-5 with level selection). Alternate
                // key 6 jumps down a row and key 1 up a row, landing on the row's first entry. The
                // menu still handles the same key afterwards.
                if (menu.selectedIndex <= 1 && App.altKeyCode == Canvas.DOWN) {
                        menu.select(2);
                } else if (menu.selectedIndex > 1 && menu.selectedIndex <= 3 && App.altKeyCode == Canvas.UP) {
                        menu.select(0);
                } else if (GameManager.levelSelectEnabled && menu.selectedIndex > 1 && menu.selectedIndex <= 3 && App.altKeyCode == Canvas.DOWN) {
                        menu.select(4);
                } else if (menu.selectedIndex > 3 && menu.selectedIndex <= 5 && App.altKeyCode == Canvas.UP) {
                        menu.select(2);
                }
                menu.activate();
        }

        /**
         * Calls the base method only.
         */
        public final void onHide() {
                super.onHide();
        }

        /**
         * Calls the base method only.
         */
        public final void onBackKey() {
                super.onBackKey();
        }

        /**
         * Writes {@link #previousState} into {@link GameManager}.
         */
        public final void applySelection() {
                // Leaves the screen the same way as the cancel button.
                GameManager.canvas.nextScreen = previousState;
        }

        /**
         * Static accessor that gives LevelFetchThread the private mode value.
         */
        public static final int getMode(LevelSelectScreen screen) {
                return screen.mode;
        }

        public static final void showLevelInfo(LevelSelectScreen screen, String message) {
                MessageDialog delayState;
                (delayState = new DelayState(screen)).okLabel = "\u67e5\u770b";
                delayState.cancelLabel = "\u8fd4\u56de";
                delayState.showMessage(message);
                // The dialog occupies slot 1 of the screen stack; MessageDialog sets that slot
                // back to null when it closes.
                GameManager.screenStack[1] = delayState;
        }

}
