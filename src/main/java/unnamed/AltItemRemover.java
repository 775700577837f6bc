package unnamed;

public final class AltItemRemover extends Thread {
    private InGameScreen owner;

    public AltItemRemover(InGameScreen owner) {
        this.owner = owner;
    }

    /**
     * Runs on its own thread. It rebuilds the friend list from fresh data, and only that list is
     * put back and focused.
     */
    public final void run() {

        this.owner.friendDynamics = null;
        InGameScreen.initFriendData(this.owner);
        this.owner.children.removeElement(this.owner.playerList);
        this.owner.children.removeElement(this.owner.friendList);
        InGameScreen.rebuildFriendList(this.owner);
        this.owner.add(this.owner.friendList);
        if (this.owner.playerList != null) {
            this.owner.playerList.focused = false;
        }
        this.owner.friendList.focused = true;
        this.owner.friendList.activate();
        GameManager.refreshScreen();
    }
}
