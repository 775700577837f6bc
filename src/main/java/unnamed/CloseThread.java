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
                // The page is loaded before its views are detached and rebuilt.
                LevelPage.loadPage(owner);
                // itemList is removed before it is re-added, so it cannot end up in children
                // twice.
                owner.children.removeElement(owner.itemList);
                owner.refreshLayout();
                owner.addContainer(owner.itemList);
                owner.itemList.visible = true;
                owner.itemList.onFocus();
                // Loading is hidden last, after the list has focus.
                GameManager.hideLoading();
        }
}
