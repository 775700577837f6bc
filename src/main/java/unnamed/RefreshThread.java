package unnamed;

public final class RefreshThread extends Thread {
	private FriendListScreen theWaitingScreen;

	public RefreshThread(FriendListScreen tws) {
		theWaitingScreen = tws;
	}

	/**
	 * Loads on this thread, then swaps friendList out for a rebuilt gameList and focuses it. The
	 * loading indicator is hidden last, so it stays up until the new list is in place.
	 */
	public final void run() {
		FriendListScreen.loadGameData(theWaitingScreen);
		theWaitingScreen.children.removeElement(theWaitingScreen.friendList);
		if(theWaitingScreen.gameList!=null)theWaitingScreen.children.removeElement(theWaitingScreen.gameList);
		theWaitingScreen.buildGameList();
		theWaitingScreen.addComponent(theWaitingScreen.gameList);
		theWaitingScreen.gameList.visible = true;
		if(theWaitingScreen.friendList!=null)theWaitingScreen.friendList.visible = false;
		theWaitingScreen.gameList.refresh();
		GameManager.hideLoading();
	}

}
