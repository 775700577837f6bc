/*
 * Runs on its own thread to refresh the myMessages list of a MessageScreen. It clears and reloads
 * the messages, swaps both menus for a rebuilt myMsgMenu, shows it over a hidden sysMsgMenu, and
 * hides the loading indicator.
 */
package unnamed;

public final class MessageRemover extends Thread {
    private MessageScreen owner;

    public MessageRemover(MessageScreen owner) {
        this.owner = owner;
    }

    public final void run() {

        MessageScreen.myMessages = null;
        MessageScreen.reloadMessages(this.owner);
        this.owner.children.removeElement(this.owner.myMsgMenu);
        this.owner.children.removeElement(this.owner.sysMsgMenu);
        this.owner.buildMyMessages();
        this.owner.add(this.owner.myMsgMenu);
        if (this.owner.sysMsgMenu != null) {
            this.owner.sysMsgMenu.visible = false;
        }
        this.owner.myMsgMenu.visible = true;
        this.owner.myMsgMenu.activate();
        GameManager.hideLoading();
    }
}
