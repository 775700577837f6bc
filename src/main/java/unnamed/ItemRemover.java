/*
 * Runs on its own thread to refresh the player page of a DynamicsScreen. It clears and reloads the
 * player data, swaps the old lists for a rebuilt player list, shows that list and hides the
 * loading indicator.
 */
package unnamed;

public final class ItemRemover extends Thread {
    private DynamicsScreen owner;

    public ItemRemover(DynamicsScreen owner) {
        this.owner = owner;
    }

    public final void run() {

        this.owner.playerDynamics = null;
        DynamicsScreen.loadPlayerPage(this.owner);
        this.owner.children.removeElement(this.owner.playerList);
        this.owner.children.removeElement(this.owner.friendList);
        DynamicsScreen.rebuildPlayerList(this.owner);
        this.owner.add(this.owner.playerList);
        this.owner.playerList.visible = true;
        // friendList is null-checked because it may never have been built, while playerList is
        // used directly after the rebuild.
        if (this.owner.friendList != null) {
            this.owner.friendList.visible = false;
        }
        this.owner.playerList.activate();
        GameManager.hideLoading();
    }
}
