package unnamed;

/**
 * Worker thread that sends the battle request of a {@link LevelSelectScreen} without a level
 * picker: the level is the one the opener preselected.
 */
public final class ChallengeThread extends Thread {

        private LevelSelectScreen owner;

        public ChallengeThread(LevelSelectScreen screen) {
                owner = screen;
        }

        /**
         * Code "0" loads the level, "3001" shows the returned message in a dialog, anything else
         * is shown as an error.
         */
        public final void run() {
                String levelId = LevelSelectScreen.levelId;
                BattleData data = GameManager.requestBattle(LevelSelectScreen.getMode(owner), owner.durationField.text.trim(), LevelSelectScreen.playerName, levelId);
                GameManager.hideLoading();
                if (data != null) {
                        if ("0".equals(data.code)) {
                                GameManager.battleId = data.battleId;
                                GameManager.startBattle();
                                GameManager.currentLevelId = levelId;
                                GameManager.game.loadLevel(levelId);
                                return;
                        }
                        if ("3001".equals(data.code)) {
                                LevelSelectScreen.showLevelInfo(owner, data.message);
                                return;
                        }
                        GameManager.showTip(data.message);
                }
        }
}
