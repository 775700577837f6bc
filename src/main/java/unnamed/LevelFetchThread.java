package unnamed;

/**
 * Worker thread that sends the battle request of a {@link LevelSelectScreen} off the UI loop
 * and applies the result to {@link GameManager}.
 */
public final class LevelFetchThread extends Thread {

        private LevelSelectScreen owner;

        public LevelFetchThread(LevelSelectScreen screen) {
                owner = screen;
        }

        /**
         * Executes the request; code "0" loads the level, "3001" shows the returned message in a dialog,
         * anything else is shown as an error.
         */
        public final void run() {
                // levelIndex is read on this worker thread when run starts, not when the thread
                // was created.
                String levelId = ((LevelInfo) LevelSelectScreen.levels.elementAt(owner.levelIndex)).id;
                BattleData data = GameManager.requestBattle(LevelSelectScreen.getMode(owner), owner.durationField.text.trim(), LevelSelectScreen.playerName, levelId);
                // Loading is hidden before the result is checked, so it is hidden on every path,
                // including a null result.
                GameManager.hideLoading();
                if (data != null) {
                        if ("0".equals(data.code)) {
                                // battleId must be set before startBattle. currentLevelId is set
                                // after startBattle and before loadLevel.
                                GameManager.battleId = data.battleId;
                                GameManager.startBattle();
                                GameManager.currentLevelId = levelId;
                                System.out.println((new StringBuffer()).append("....................levelId:").append(levelId).toString());
                                GameManager.game.loadLevel(levelId);
                                return;
                        }
                        // Code "3001" opens a dialog with the returned message instead of an
                        // error.
                        if ("3001".equals(data.code)) {
                                LevelSelectScreen.showLevelInfo(owner, data.message);
                                return;
                        }
                        // Any other code shows the message as an error; a null result shows
                        // nothing.
                        GameManager.showTip(data.message);
                }
        }
}
