package unnamed;

/**
 * Worker thread that restores the settings view of a {@link SettingsPage} and hides the loading state.
 */
public final class DismissThread extends Thread {

        /**
         * Page whose views are swapped.
         */
        private SettingsPage owner;

        /**
         * Creates a new worker bound to the supplied settings page.
         *
         * @param page page whose controls need to be restored
         */
        public DismissThread(SettingsPage page) {
                owner = page;
        }

        /**
         * Removes both views, re-adds the settings view and gives it the focus.
         */
        public final void run() {
                // The page is reset before its views are detached and rebuilt.
                SettingsPage.resetPage(owner);
                // Both views are removed before settingsView is re-added, so it cannot end up in
                // containers twice.
                owner.children.removeElement(owner.mainView);
                owner.children.removeElement(owner.settingsView);
                owner.refreshLayout();
                owner.addContainer(owner.settingsView);
                owner.settingsView.visible = true;
                // mainView may be null here; the check only guards the focus write.
                if (owner.mainView != null) {
                        owner.mainView.visible = false;
                }
                owner.settingsView.onFocus();
                // Loading is hidden last, once the settings view already has focus.
                GameManager.hideLoading();
        }
}
