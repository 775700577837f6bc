/*
 * Runs on its own thread to refresh the system messages of a MessageScreen. It clears the extended
 * list when isShowMore is true, otherwise the normal one, then reloads the page. Both menus are
 * swapped for a rebuilt sysMsgMenu, which is shown over a hidden myMsgMenu before the loading
 * indicator is hidden.
 */
package unnamed;

public final class SysMsgReloader extends Thread {
    private MessageScreen owner;

    public SysMsgReloader(MessageScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        if (MessageScreen.isShowMore(this.owner)) {
            MessageScreen.moreSysMessages = null;
        } else {
            MessageScreen.sysMessages = null;
        }

        System.out.println("this is reloadSysMsg");

        MessageScreen.loadPage(this.owner);

        System.out.println("this is reloadSysMsg");

        this.owner.children.removeElement(this.owner.myMsgMenu);
        this.owner.children.removeElement(this.owner.sysMsgMenu);
        MessageScreen.rebuildSysMessages(this.owner);
        this.owner.add(this.owner.sysMsgMenu);
        // myMsgMenu is null-checked because it may never have been built.
        if (this.owner.myMsgMenu != null) {
            this.owner.myMsgMenu.visible = false;
        }
        this.owner.sysMsgMenu.visible = true;
        this.owner.sysMsgMenu.activate();
        GameManager.hideLoading();
    }
}
