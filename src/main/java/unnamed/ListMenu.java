package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

/**
 * Selectable list rendered as a {@link Container}.
 * Supports keypad navigation, scrolling and pointer selection.
 *
 * <p>Key handling reads {@code App.altKeyCode} while {@link #useAltKeys} is set,
 * otherwise {@code App.keyCode}.</p>
 */
public final class ListMenu extends Container {

        /** When {@code true} read {@code App.altKeyCode} for navigation. */
        private boolean useAltKeys = true;

	/**
	 * Constructs an empty menu with the theme text font.
	 */
        public ListMenu() {
                // This silences Widget's back, exit and cancel ids; key handling is replaced by
                // activate below.
                resetActions();
                gridLayout = false;
                scrollbarVisible = false;
                selectables = new Vector<Component>();
                itemFont = Theme.textFont;
        }

	/**
	 * Processes keypad input for scrolling, selection and confirmation.
	 */
        public final void activate() {
                int key = App.keyCode;
                // While useAltKeys is set, the key switched on is altKeyCode, not keyCode.
                if (useAltKeys) {
                        key = App.altKeyCode;
                }
                switch (key) {
                case Canvas.UP:
                        if (scrollEnabled) {
                                // A step of -4 scrolls up by 4; the matching case 6 uses +4 to
                                // scroll down.
                                scrollY = Scroller.scroll(scrollTop, scrollY, -4, viewHeight, contentHeight);
                        }
                        break;

                case Canvas.LEFT:
                case Canvas.RIGHT:
                        // The step direction is read from App.keyCode, not from the switched key.
                        // If keyCode is neither 2 nor 5, only normalizeSelection runs.
                        if (App.keyCode == Canvas.LEFT) {
                                selectedIndex--;
                        } else if (App.keyCode == Canvas.RIGHT) {
                                selectedIndex++;
                        }
                        normalizeSelection();
                        break;

                case Canvas.DOWN:
                        if (scrollEnabled) {
                                scrollY = Scroller.scroll(scrollBottom, scrollY, 4, viewHeight, contentHeight);
                        }
                        break;

                case Canvas.FIRE:
                        if (listener != null) {
                                // The listener receives the selected row index as the action id,
                                // not firstAction or secondAction. It returns so nothing else
                                // runs.
                                listener.onAction(this, selectedIndex);
                                return;
                        }
                        break;
                }
        }

	/**
	 * Handles pointer press events by mapping screen coordinates to the matching component.
	 * Selects a newly hit item, or confirms the already selected one.
	 */
        public final void handlePointerPress() {
                // The previous active item is hidden before the hit test, even when the press then
                // misses the list.
                if (activeItem != null) {
                        ClipState.log((new StringBuffer()).append("  ").append(activeItem).toString());
                        activeItem.onHide();
                }
                int localX;
                int localY;
                // A queued pointer Y is used once and reset to -1. It gets no screen translation;
                // as for a live press, scrollY is added after the bounds test.
                if (App.pendingPointerY != -1) {
                        localX = App.pointerX - x;
                        localY = App.pendingPointerY - y;
                        App.pendingPointerY = -1;
                        if (!ClipState.inRect(localX, localY, 0, 0, width, viewHeight)) {
                                return;
                        }
                        localY += scrollY;
                } else {
                        // A live press subtracts the screen translation and the widget origin. The
                        // Y is tested against the visible height before scrollY is added. Example:
                        // pointerY 120, translateY 0, y 20 gives viewY 100; with scrollY 30,
                        // localY is 130.
                        localX = App.pointerX - App.screen.getTranslateX() - x;
                        int viewY = App.pointerY - App.screen.getTranslateY() - y;
                        if (!ClipState.inRect(localX, viewY, 0, 0, width, viewHeight)) {
                                return;
                        }
                        localY = viewY + scrollY;
                }
                // The value -1 means no component was hit.
                short selected = -1;
                for (short i = 0; i < selectables.size(); i++) {
                        Component item = (Component) selectables.elementAt(i);
                        if (gridLayout) {
                                        // In grid layout each row is hit-tested across the full
                                        // width starting at itemX, ignoring the item's own x and
                                        // width.
                                        if (ClipState.inRect(localX, localY, itemX, item.y, width, item.height)) {
                                                selected = i;
                                                break;
                                        }
                        } else if (item.contains(localX, localY)) {
                                selected = i;
                                break;
                        }
                }
                if (selected != -1) {
                        // A first tap on a row selects it and reports the change. A tap on the row
                        // that is already selected confirms it.
                        boolean changed = selectedIndex != selected;
                        select(selected);
                        if (changed) {
                                notifySelectionChanged();
                        } else {
                                confirmSelection(true);
                        }
                }
        }

	/**
	 * Builds a list menu by wrapping the provided text into lines of the given width.
	 *
	 * @param text source text
	 * @param width target width in pixels
	 * @param font font used for measuring and drawing the lines
	 * @return populated list menu
	 */
        public static final ListMenu createFromText(String text, int width, Font font) {
                ListMenu menu = new ListMenu();
                menu.itemFont = font;
                String[] texts = ClipState.wrapText(text, font, width);
                for (int i = 0; i < texts.length; i++) {

                        // Each line gets the font too, not only the menu.
                        menu.addLine(texts[i]).font = font;
                }

                return menu;
        }

	/**
	 * Builds a list menu where each wrapped line of text becomes a component.
	 *
	 * @param text source text
	 * @param width target width in pixels
	 * @param extra unused
	 * @return populated list menu
	 */
        public static final ListMenu createFromLines(String text, int width, int extra) {
                ListMenu menu = new ListMenu();
                // Lines are always measured with smallFont and drawn in color 0; extra is not
                // read.
                String[] lines = ClipState.wrapText(text, Theme.smallFont, width);
                for (int i = 0; i < lines.length; i++) {
                        menu.addColoredLine(lines[i], 0);
                }
                return menu;
        }

        /**
         * Clears the selection before hiding.
         */
        public final void onHide() {
                // The selection is dropped before the base hide runs.
                clearSelection();
                super.onHide();
        }

        /**
         * Clears the selection before the back key handling.
         */
        public final void onBackKey() {
                // The selection is dropped before the base back handling dispatches.
                clearSelection();
                super.onBackKey();
        }

        /**
         * Drops the selection and the active item.
         */
        private void clearSelection() {
                select(-1);
                activeItem = null;
        }
}
