package unnamed;

public final class ClosePageThread extends Thread {
    private BattleStatusScreen owner;

    public ClosePageThread(BattleStatusScreen page) {
        this.owner = page;
    }

    /**
     * Header and footer are removed before rebuild and the footer re-added last, so it ends the
     * list; loading ends after the busy flags clear.
     */
    public final void run() {
        this.owner.dialog = null;
        BattleStatusScreen.clearItems(this.owner);
        this.owner.items.removeElement(this.owner.header);
        this.owner.items.removeElement(this.owner.footer);
        BattleStatusScreen.rebuild(this.owner);
        this.owner.addItem(this.owner.footer);
        // header can be null; footer is assumed present.
        if (this.owner.header != null)
            this.owner.header.busy = false;
        this.owner.footer.busy = false;
        GameManager.endLoading();
    }
}
