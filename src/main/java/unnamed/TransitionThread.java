package unnamed;

public final class TransitionThread extends Thread{

    public TransitionThread(SettingsPage page) {
        screen = page;
    }

    /**
     * Reloads the open arenas: both views are removed before refreshLayout, then mainView is
     * added back and focused.
     */
    public final void run() {
        SettingsPage.prepare(screen);
        screen.children.removeElement(screen.mainView);
        screen.children.removeElement(screen.settingsView);
        screen.refreshLayout();
        screen.add(screen.mainView);
        screen.mainView.visible = true;
        if(screen.settingsView != null)
            screen.settingsView.visible = false;
        screen.mainView.onFocus();
        GameManager.hideLoading();
    }

    private SettingsPage screen;
}
