package unnamed;

public final class TransitionThread extends Thread{

    public TransitionThread(SettingsPage pl) {
        screen = pl;
    }

    /**
     * current must be non-null, while previous may be null. Both are removed before refresh, then
     * current is selected and activated.
     */
    public final void run() {
        SettingsPage.prepare(screen);
        screen.items.removeElement(screen.current);
        screen.items.removeElement(screen.previous);
        screen.refresh();
        screen.select(screen.current);
        screen.current.selected = true;
        if(screen.previous != null)
            screen.previous.selected = false;
        screen.current.activate();
        GameManager.refreshState();
    }

    private SettingsPage screen;
}
