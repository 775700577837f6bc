package unnamed;

/**
 * Worker thread that restores the item list of a {@link LevelPage} and hides the loading state.
 */
public final class CloseThread extends Thread {

        /**
         * Page whose views are swapped.
         */
        private LevelPage owner;

        /**
         * Creates a new worker bound to the supplied level page.
         *
         * @param page page managed by this thread
         */
        public CloseThread(LevelPage page) {
                owner = page;
        }

        /**
         * Removes both views, re-adds the item list and gives it the focus.
         */
        public final void run() {
                // The page is reset before its views are detached and rebuilt.
                LevelPage.resetPage(owner);
                // Both views are removed before itemList is re-added, so it cannot end up in
                // containers twice.
                owner.containers.removeElement(owner.itemList);
                owner.containers.removeElement(owner.sceneView);
                owner.refreshLayout();
                owner.addContainer(owner.itemList);
                owner.itemList.focused = true;
                // sceneView may be null; the check only guards the focus write.
                if (owner.sceneView != null) {
                        owner.sceneView.focused = false;
                }
                owner.itemList.onFocus();
                // Loading is hidden last, after the list has focus.
                GameManager.hideLoading();
        }
}
