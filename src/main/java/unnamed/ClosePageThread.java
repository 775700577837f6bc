package unnamed;

public final class ClosePageThread extends Thread {
    private BattleStatusScreen owner;

    public ClosePageThread(BattleStatusScreen page) {
        this.owner = page;
    }

    /**
     * Loads the arena ranking page the screen points at, then replaces its list; loading ends
     * last.
     */
    public final void run() {
        BattleStatusScreen.loadPage(this.owner);
        BattleStatusScreen.rebuild(this.owner);
        GameManager.hideLoading();
    }
}
