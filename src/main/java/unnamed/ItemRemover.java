package unnamed;

public final class ItemRemover extends Thread {
    private InGameScreen owner;

    public ItemRemover(InGameScreen owner) {
        this.owner = owner;
    }

    /**
     * Runs on its own thread. It rebuilds the player list from fresh data, and only that list is
     * put back and focused.
     */
    public final void run() {

        this.owner.playerDynamics = null;
        InGameScreen.initPlayerData(this.owner);
        this.owner.children.removeElement(this.owner.playerList);
        this.owner.children.removeElement(this.owner.friendList);
        InGameScreen.rebuildPlayerList(this.owner);
        this.owner.add(this.owner.playerList);
        this.owner.playerList.focused = true;
        if (this.owner.friendList != null) {
            this.owner.friendList.focused = false;
        }
        this.owner.playerList.activate();
        GameManager.refreshScreen();
    }
}
