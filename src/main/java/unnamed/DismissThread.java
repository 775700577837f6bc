package unnamed;

/**
 * Worker thread that restores the 我的擂台 view of a {@link SettingsPage} and hides the loading state.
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
         * Removes both views, re-adds the 我的擂台 view and gives it the focus.
         */
        public final void run() {
                // My arenas are loaded before the views are detached and rebuilt.
                SettingsPage.loadMine(owner);
                // Both views are removed before mineView is re-added, so it cannot end up in
                // containers twice.
                owner.children.removeElement(owner.allView);
                owner.children.removeElement(owner.mineView);
                owner.refreshLayout();
                owner.addContainer(owner.mineView);
                owner.mineView.visible = true;
                // allView may be null here; the check only guards the focus write.
                if (owner.allView != null) {
                        owner.allView.visible = false;
                }
                owner.mineView.onFocus();
                // Loading is hidden last, once mineView already has focus.
                GameManager.hideLoading();
        }
}
