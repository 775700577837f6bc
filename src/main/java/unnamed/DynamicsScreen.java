/*
 * Shows a header with the player's avatar, name, a rename link and level, then a two-tab bar that
 * switches between a paged list of the player's own dynamics and a paged list of friends'
 * dynamics. The constructor fetches the first player page before it builds any list. Friend data
 * is fetched only when the second tab is first confirmed. Paging changes a static page index and
 * then starts ItemRemover or AltItemRemover. In update, keys go to the header, the tab bar or the
 * visible list, and the else-if chain lets only one of them handle a key at a time.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class DynamicsScreen extends BaseScreen{
	public DynamicsScreen() {
		this.type = 1;
		try{
			// contentY starts at the top offset, so the header is placed there.
			this.contentY = this.offsetY;
			initHeader();
			addComponent(this.frame);
			this.contentY = this.frame.y + this.frame.height;
			// The area below the header starts one pixel lower, and paint draws the separator line
			// in that skipped row.
			this.contentY++;
			int oldContentY=this.contentY;
			this.contentY=0;
			this.softKeys = new String[] {"\u83dc\u5355","\u8fd4\u56de\u6e38\u620f"};
			// buildPlayerList reads playerDynamics.size(), so this fetch must come before the list
			// is built.
			loadPlayerDynamics();
			this.contentY=oldContentY;
			this.font=Theme.plainFont;
			this.tabMenu = createTabBar("\u73a9\u5bb6\u52a8\u6001", "\u597d\u53cb\u52a8\u6001",this.offsetX, this.contentY,this.width,25,6);
			// The tab bar is 25 pixels high, and contentY moves down by the same amount so the
			// list starts right under it.
			this.contentY+=25;
			buildPlayerList();
			addComponent(playerList);
			// Focus starts on the tab bar. The header list and the player list are hidden, and
			// friendList stays null until the second tab is confirmed.
			this.frame.list.visible=false;
			this.playerList.visible = false;
			this.tabMenu.visible = true;
			this.tabMenu.refresh();
		}catch(Exception err){
			// A failure part-way is printed, and the screen keeps whatever components were added
			// before it.
			err.printStackTrace();
		}
	}

	/**
	 * Running y coordinate used to lay out components from top to bottom.
	 */
	private int contentY;
	public final void initHeader() {
		// Rebuilt from GameManager.player each time, so a call after a rename shows the current
		// name and level.
		this.frame = new FocusItem(this.offsetY, this.width);
		this.frame.setIcon(ClipState.scaleImage(GameManager.avatar, 35, 35));

		ListMenu info;
		(info = new ListMenu()).font = Theme.plainFont;
		info.paddingY = 5;
		info.appendText(GameManager.player.name , 0);
		info.appendLink("(\u4fee\u6539)", 5876190);
		// The link is added to selectables so that focus can land on it.
		info.selectables.addElement(info.items.lastElement());
		info.appendText(new StringBuffer(String.valueOf(GameManager.player.level)).append(GameManager.player.levelSuffix).toString(), 0);
		this.frame.setInfo(info);
		// With this screen as listener, confirming the link reaches onCommand.
		this.frame.list.listener = this;
	}

	public final void onShow() {
	      GameManager.screenShown();
	}
	
	/**
	 * Each holds PageItem entries. friendDynamics stays null until the friend tab first loads, and
	 * onCommand uses that null to decide whether to fetch.
	 */
	public Vector playerDynamics;
	public Vector friendDynamics;
	/**
	 * Page indexes start at 1. After each fetch they take GameManager.pageNumber, the same value
	 * stored in playerPageNumber and friendPageNumber.
	 */
	private static int playerPageIndex = 1;
	/**
	 * Because these page fields are static, they outlive the screen, so a newly built screen
	 * fetches the page that was last shown.
	 */
	private static int playerPageSize = 10;
	private static int playerTotalPages;
	private static int playerPageNumber;
	private static int friendPageIndex = 1;
	private static int friendPageSize = 10;
	private static int friendTotalPages;
	private static int friendPageNumber;

	public FocusItem frame;
	/**
	 * Rebuilds playerList from the cached playerDynamics without fetching. The list height runs
	 * from contentY to height+25, so height 300 with contentY 66 gives 259.
	 */
	private void buildPlayerList(){
		this.playerList = new ListContainer();
		this.playerList.setItemWidth(this.width);
		this.playerList.scrollable = true;
		this.playerList.visible = false;
		this.playerList.listener = this;
		this.playerList.setBounds(this.offsetX, this.contentY, this.width, this.height+25-this.contentY);
		for(int i = 0; i < this.playerDynamics.size(); i++) {
			PageItem pageItem=(PageItem)playerDynamics.elementAt(i);
	         final TextAreaItem listitem;
			listitem=new TextAreaItem();
			listitem.width=playerList.width;
	         final ListMenu textarea;
		      (textarea = new ListMenu()).font=Theme.smallFont;
		      listitem.attachTextArea(textarea);
		      textarea.wrap=false;
		      textarea.paddingX=2;
		      textarea.paddingY=2;
		      ClipState.fillText(textarea, pageItem.text, textarea.width, 0);
		      listitem.attachTextArea(textarea);
		      this.playerList.addItem(listitem);
		      listitem.attachTextArea( textarea);
	      }
		// An empty page gets a single placeholder row whose byte argument is width/40 (240 gives
		// 6). Otherwise a pager row with the total and current page is added, and onCommand reads
		// its links.
		if(playerDynamics.size()==0)this.playerList.addItem(ClipState.createEmptyItem(this.playerList.width, (byte)((this.width)/40)));
		else ClipState.addPager(this.playerList,this.width, playerTotalPages, playerPageNumber);
	}

	/**
	 * Same layout as buildPlayerList, filled from friendDynamics and the friend page counters.
	 */
	private void buildFriendList(){
		this.friendList = new ListContainer();
		this.friendList.setItemWidth(this.width);
		this.friendList.scrollable = true;
		this.friendList.visible = false;
		this.friendList.listener = this;
		this.friendList.setBounds(this.offsetX, this.contentY, this.width, this.height+25-this.contentY);
		for(int i = 0; i < this.friendDynamics.size(); i++) {
			PageItem pageItem=(PageItem)friendDynamics.elementAt(i);
	         final TextAreaItem listitem;
			listitem=new TextAreaItem();
			listitem.width=friendList.width;
	         final ListMenu textarea;
		      (textarea = new ListMenu()).font=Theme.smallFont;
		      listitem.attachTextArea(textarea);
		      textarea.wrap=false;
		      textarea.paddingX=2;
		      textarea.paddingY=2;
		      ClipState.fillText(textarea, pageItem.text, textarea.width, 0);
		      listitem.attachTextArea(textarea);
		      this.friendList.addItem(listitem);
		      listitem.attachTextArea( textarea);
	      }
		if(friendDynamics.size()==0)this.friendList.addItem(ClipState.createEmptyItem(this.friendList.width, (byte)((this.width)/40)));
		else ClipState.addPager(this.friendList,this.width, friendTotalPages, friendPageNumber);
	}
	/**
	 * GameManager.pageCount and pageNumber are shared with loadFriendPage, so they are copied into
	 * the player counters right after the fetch.
	 */
	private void loadPlayerDynamics(){
		playerDynamics=new Vector();
		playerDynamics = GameManager.fetchPlayerDynamics(playerPageIndex, playerPageSize);
		playerTotalPages=GameManager.pageCount;
		playerPageNumber=GameManager.pageNumber;
		playerPageIndex=GameManager.pageNumber;
	}
	private void startPlayerLoad(){
		// Shows the loading indicator before ItemRemover is started with this screen.
		GameManager.showLoading();
	      new ItemRemover(this).start();
	}
	private void startFriendLoad(){
		GameManager.showLoading();
	      new AltItemRemover(this).start();
	}
	public Container playerList;
	public Container friendList;
	private Container tabMenu;
	/**
	 * Checks the header list, the tab bar, the player list and the friend list in that order, and
	 * only the first visible one gets the key.
	 */
	public final void update() {
		super.update();
		if(this.frame.list.visible){
			if(App.keyCode==Canvas.DOWN){
				this.tabMenu.visible=true;
				this.children.removeElement(this.frame);
				this.frame=null;
				initHeader();
				addComponent(this.frame);
				frame.list.visible=false;
			}else if(App.keyCode==Canvas.FIRE)this.frame.list.update();
		}else if (this.tabMenu.visible) {
			// The tab bar handles the key first. UP then moves focus to the header's first item,
			// and DOWN enters the list for the selected tab.
			this.tabMenu.update();
			switch (App.keyCode) {
			case Canvas.UP:
				this.tabMenu.visible = false;
				this.frame.list.visible = true;
				this.frame.list.setFocusIndex(0);
				break;
			case Canvas.DOWN:
				this.tabMenu.visible = false;
				if (this.tabMenu.selectedIndex == 0) {
					this.playerList.visible = true;
					this.playerList.setFocusIndex(0);
				} else if (this.tabMenu.selectedIndex == 1 && this.friendList != null) {
					this.friendList.visible = true;
					this.friendList.setFocusIndex(0);
				}
			}
		}else if(this.playerList.visible){
			// UP on the first row gives focus back to the tab bar and clears the list's focus with
			// -1. Any other key goes to the list.
			if (App.keyCode == Canvas.UP && this.playerList.selectedIndex == 0) {
				this.playerList.visible = false;
				this.tabMenu.visible = true;
				this.playerList.setFocusIndex(-1);
			}else this.playerList.update();
		}else if(this.friendList!=null && this.friendList.visible){
			if (App.keyCode == Canvas.UP && this.friendList.selectedIndex == 0) {
				this.friendList.visible = false;
				this.tabMenu.visible = true;
				this.friendList.setFocusIndex(-1);
			}else this.friendList.update();
		}
	}

	public final void onCommand(Object source, int command) {
		if(source==this.frame.list){
			GameManager.getController().openForm( (byte) 1);
		}
		else if(source==this.tabMenu){
			// Tab 0 rebuilds the player list from cached data and swaps it into children. The list
			// stays hidden, so focus remains on the tab bar until DOWN.
			if (this.tabMenu.selectedIndex == 0) {
				children.removeElement(friendList);
				children.removeElement(this.playerList);
				buildPlayerList();
				children.addElement(this.playerList);
				if (this.friendList != null)
					this.friendList.visible = false;
				this.playerList.visible = false;
				this.playerList.setFocusIndex(-1);
			} else if (this.tabMenu.selectedIndex == 1) {
				// The first confirm of tab 1 only starts the load. Later confirms rebuild the list
				// from friendDynamics.
				if (this.friendDynamics == null) {
					startFriendLoad();
				} else {
					children.removeElement(friendList);
					children.removeElement(this.playerList);
					buildFriendList();
					children.addElement(this.friendList);
					this.friendList.visible = false;
					if (this.playerList != null)
						this.playerList.visible = false;
					this.friendList.setFocusIndex(-1);
				}
			}
		}
		if (source == this.playerList) {
			final Component listitem=this.playerList.getSelectedItem();
			switch (listitem.kind) {
			case 1:
				// Pager row: the previous-page link goes back one page, any other link forward.
				if(listitem instanceof TextAreaItem){
					final TextAreaItem li=(TextAreaItem)listitem;
					// -1 means no link in the pager row has focus, so nothing happens.
					if(li.textArea.selectedIndex==-1)break;
					if(((Component)li.textArea.selectables.elementAt(li.textArea.selectedIndex)).text.equals("\u4e0a\u4e00\u9875")){
						// The index moves by one before the load starts. After the fetch it is
						// replaced by GameManager.pageNumber.
						playerPageIndex--;
						startPlayerLoad();
					}else {
						playerPageIndex++;
						startPlayerLoad();
					}
				}
				break;
			}
			
		} else if (source == this.friendList) {
			final Component listitem=this.friendList.getSelectedItem();
			switch (listitem.kind) {
			case 1:
				if(listitem instanceof TextAreaItem){
					final TextAreaItem li=(TextAreaItem)listitem;
					// Same pager handling as the player list, applied to the friend page index.
					if(li.textArea.selectedIndex==-1)break;
					if(((Component)li.textArea.selectables.elementAt(li.textArea.selectedIndex)).text.equals("\u4e0a\u4e00\u9875")){
						friendPageIndex--;
						startFriendLoad();
					}else {
						friendPageIndex++;
						startFriendLoad();
					}
				}
				break;
			}
		}
	}
	
	/** The name typed in the native input (mode 1) becomes the player's name. */
	public final void onInput(InputDialog dialog, int mode) {
		GameManager.rename(dialog.getTextField().getString());
	}

	public final void paint(Graphics g) {
		super.paint(g);
		
		g.setFont(Theme.smallFont);
		g.setColor(11908533);
		// Fills a one-pixel line across the full width at the header's bottom edge.
		g.fillRect(0, this.frame.y + this.frame.height, this.width, 1);
	}

	public final void pointerPressed() {
		super.pointerPressed();
	}

	public final void pointerReleased() {
		super.pointerReleased();
	}

	/**
	 * These static helpers let other classes run the private load and build steps on a given
	 * screen.
	 */
	public static final void loadPlayerPage(DynamicsScreen screen) {
		screen.loadPlayerDynamics();
	}

	public static final void rebuildPlayerList(DynamicsScreen screen) {
		screen.buildPlayerList();
	}

	public static final void loadFriendPage(DynamicsScreen screen) {
		screen.friendDynamics = new Vector();
		// Mirrors loadPlayerDynamics for the friend counters, copying the shared page fields
		// straight after the fetch.
		screen.friendDynamics = GameManager.fetchFriendDynamics(friendPageIndex, friendPageSize);
		friendTotalPages = GameManager.pageCount;
		friendPageNumber = GameManager.pageNumber;
		friendPageIndex = GameManager.pageNumber;
	}

	public static final void rebuildFriendList(DynamicsScreen screen) {
		screen.buildFriendList();
	}
}
