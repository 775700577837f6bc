package unnamed;

public final class PageLoader extends Thread {
	private FriendListScreen owner;

	public PageLoader(FriendListScreen screen) {
		owner = screen;
	}

	/**
	 * Loads the feed page on this thread, then swaps in a rebuilt friendList and focuses it. The
	 * loading indicator is hidden last.
	 */
	public final void run() {
		FriendListScreen.refreshFriendList(owner);
		owner.children.removeElement(owner.friendList);
		if(owner.gameList!=null)owner.children.removeElement(owner.gameList);
		owner.buildFriendList();
		owner.addWidget(owner.friendList);
		owner.friendList.visible = true;
		if(owner.gameList!=null)owner.gameList.visible = false;
		owner.friendList.refresh();
		GameManager.hideLoading();
	}

}
