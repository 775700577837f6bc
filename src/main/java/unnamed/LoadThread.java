package unnamed;

/**
 * Reloads the choices of a {@link SettingsMenu} after one was changed, rebuilds its view and
 * hides the loading indicator.
 */
public final class LoadThread extends Thread {
    private SettingsMenu menu;

    public LoadThread(SettingsMenu menu) {
        this.menu = menu;
    }

    public final void run() {
        SettingsMenu.reloadItems(menu);
        menu.children.removeElement(menu.view);
        SettingsMenu.rebuildList(menu);
        menu.addView(menu.view);
        menu.view.visible = true;
        menu.view.refresh();
        GameManager.hideLoading();
    }
}
