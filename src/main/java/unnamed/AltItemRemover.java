/*
 * Runs on its own thread to refresh the friend page of a DynamicsScreen. It clears and reloads the
 * friend data, swaps the old lists for a rebuilt friend list, shows that list and hides the
 * loading indicator.
 */
package unnamed;

public final class AltItemRemover extends Thread {
    private DynamicsScreen owner;

    public AltItemRemover(DynamicsScreen owner) {
        this.owner = owner;
    }

    public final void run() {

        this.owner.friendDynamics = null;
        DynamicsScreen.loadFriendPage(this.owner);
        this.owner.children.removeElement(this.owner.playerList);
        this.owner.children.removeElement(this.owner.friendList);
        DynamicsScreen.rebuildFriendList(this.owner);
        this.owner.add(this.owner.friendList);
        // playerList is null-checked because it may never have been built, while friendList is
        // used directly after the rebuild.
        if (this.owner.playerList != null) {
            this.owner.playerList.visible = false;
        }
        this.owner.friendList.visible = true;
        this.owner.friendList.activate();
        GameManager.hideLoading();
    }
}
