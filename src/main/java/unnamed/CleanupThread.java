package unnamed;

public final class CleanupThread extends Thread {

    private GameHost owner;

    public CleanupThread(GameHost owner) {
        this.owner = owner;
    }

    /**
     * Clears the static activeCleanup first, then reloads the players, rebuilds and focuses the list,
     * and adds it back before hiding the loading indicator.
     */
    public final void run() {
        GameHost.activeCleanup = null;
        GameHost.loadPlayers(this.owner);

        this.owner.children.removeElement(this.owner.list);

        GameHost.buildList(this.owner);

        this.owner.list.visible = true;

        this.owner.list.onFocus();

        this.owner.addList(this.owner.list);

        GameManager.hideLoading();
    }
}
