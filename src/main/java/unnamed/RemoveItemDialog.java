package unnamed;

/**
 * Confirmation prompt for removing the selected item of a {@link LevelPage}.
 * <p>
 * When the player confirms and the removal succeeds, the item is dropped from the page;
 * the page is reset once no items remain.
 * </p>
 */
public final class RemoveItemDialog extends MessageDialog {

        /**
         * Level page that owns the item list.
         */
        private LevelPage screen;

        /**
         * Creates a new confirmation dialog bound to the supplied page.
         *
         * @param page page that receives the confirmation
         */
        public RemoveItemDialog(LevelPage page) {
                screen = page;
        }

        /**
         * Removes the selected item when the player confirmed and the removal request succeeded.
         */
        public final void onConfirm() {
                // Short-circuit: deleteItem is called only for an OK answer. The list changes only
                // if it returns true.
                if (result == 1 && GameManager.deleteItem(LevelPage.currentItem.openId)) {
                        // The item data is removed at selectedIndex before removeSelected runs, so
                        // the index still points at the same row. The vector and the list must
                        // stay in step.
                        screen.items.removeElementAt(screen.itemList.selectedIndex);
                        screen.itemList.removeSelected();
                        // An empty list resets the page and refreshes its layout.
                        if (screen.items.size() == 0) {
                                LevelPage.loadPage(screen);
                                screen.refreshLayout();
                        }
                }
        }
}
