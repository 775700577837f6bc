/*
 * Runs FriendListScreen.loadGameData, then swaps the friend list for a newly built visible game
 * list and hides the loading indicator.
 */
package unnamed;

public final class RefreshThread extends Thread {
	private FriendListScreen owner;

	public RefreshThread(FriendListScreen screen) {
		owner = screen;
	}

	public final void run() {
		FriendListScreen.loadGameData(owner);
		owner.children.removeElement(owner.friendList);
		if(owner.gameList!=null)owner.children.removeElement(owner.gameList);
		owner.buildGameList();
		owner.addComponent(owner.gameList);
		owner.gameList.visible = true;
		if(owner.friendList!=null)owner.friendList.visible = false;
		owner.gameList.refresh();
		GameManager.hideLoading();
	}

}
