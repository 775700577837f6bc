package unnamed;

public final class TransitionThread extends Thread{

    public TransitionThread(SettingsPage page) {
        screen = page;
    }

    /**
     * Reloads the open arenas: both views are removed before refreshLayout, then allView is
     * added back and focused.
     */
    public final void run() {
        SettingsPage.loadAll(screen);
        screen.children.removeElement(screen.allView);
        screen.children.removeElement(screen.mineView);
        screen.refreshLayout();
        screen.add(screen.allView);
        screen.allView.visible = true;
        if(screen.mineView != null)
            screen.mineView.visible = false;
        screen.allView.onFocus();
        GameManager.hideLoading();
    }

    private SettingsPage screen;
}
