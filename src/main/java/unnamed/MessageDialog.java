package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Modal prompt that shows a wrapped message with an OK and a cancel choice.
 * <p>
 * Subclasses override {@link #onConfirm()} to react to the player's answer.
 * </p>
 */
public class MessageDialog extends BaseScreen {

        /**
         * Answer of the player: {@code 1} for OK, {@code 2} for cancel, {@code 0} before an answer.
         * Set by {@link #onAction(Object, int)}.
         */
        public int result = 0;

        /**
         * Label of the confirmation choice.
         */
        public String okLabel = "确定";

        /**
         * Label of the cancellation choice.
         */
        public String cancelLabel = "取消";

        /**
         * List menu holding the message lines and the two choices (OK selected first).
         */
        private ListMenu menu;

        /**
         * Sets up the frame and the content area, then pauses for 600 ms.
         */
        public MessageDialog() {
                // The frame type is set first so the frame fields are valid; the content area is
                // then made equal to the frame.
                setFrameType((byte) 1);
                contentX = offsetX;
                contentY = offsetY;
                contentWidth = width;
                contentHeight = height;
                try {
                        // This blocks the constructing thread for 600 ms. An interrupt is only
                        // printed, and construction continues.
                        Thread.sleep(600L);
                } catch (InterruptedException e) {
                        e.printStackTrace();
                }
        }

        /**
         * Formats the provided message into the dialog layout and prepares the choice menu.
         * The message is measured against {@link Theme#smallFont}; if it exceeds the available width,
         * the larger frame type is used.
         *
         * @param message plain text to display
         */
        public final void showMessage(String message) {
                // Integer 10/11 of the current content width; for example, 220 gives 200. This is
                // measured before the frame type may change.
                int width = (contentWidth * 10) / 11;
                // The whole message is measured as one line. If it is wider than the limit, the
                // larger frame type 4 is used.
                if (Theme.smallFont.stringWidth(message) > width) {
                        setFrameType((byte) 4);
                } else {
                        setFrameType((byte) 1);
                }
                // The content area is copied again because the frame type may have changed.
                contentX = offsetX;
                contentY = offsetY;
                contentWidth = width;
                contentHeight = height;
                // showMessage must run before activate, since menu is only created here.
                menu = ListMenu.createFromText(message, width, Theme.smallFont);
                menu.itemFont = Theme.smallFont;
                Component component = Button.create(okLabel, Theme.smallFont);
                menu.add(component);
                // onAction treats selectedIndex 0 as OK, so OK must be the first selectable added.
                menu.selectables.addElement(menu.items.lastElement());
                component = Button.create(cancelLabel, Theme.smallFont);
                menu.addInline(component);
                // This shifts cancel 10 px right of OK after addInline has placed it.
                component.x += 10;
                menu.selectables.addElement(menu.items.lastElement());
                menu.visible = true;
                menu.selectedIndex = 0;
                addContainer(menu);
                // x is (contentX + contentWidth) / 4; for example, 10 + 200 gives 52. y sits 20 px
                // below the content top.
                menu.setBounds((contentX + contentWidth) >> 2, contentY + 20, contentWidth, contentHeight);
        }

        public final void setText(String message) {
                showMessage(message);
        }

        /** Draws the white popup frame with a blue border. */
        public final void paintFrame(Graphics g) {
                g.setClip(offsetX, offsetY, width, height);
                g.setColor(0xffffff);
                g.fillRect(offsetX, offsetY, width, height);
                g.setColor(0x59a9de);
                // Width and height minus 1 keep drawRect's extra pixel inside the clip.
                g.drawRect(offsetX, offsetY, width - 1, height - 1);
                // The color is reset to black for whatever draws after the frame.
                g.setColor(0);
        }

        /**
         * Forwards key handling to the menu and closes the dialog on keys 8, 98 and 99.
         */
        public final void activate() {
                super.activate();
                menu.activate();
                // The dialog is closed after the menu has seen the key.
                if (App.keyCode == Canvas.FIRE || App.keyCode == 99 || App.keyCode == 98) {
                        GameManager.screenStack[1] = null;
                }
        }

        /**
         * Records the chosen option, calls {@link #onConfirm()} and closes the dialog.
         *
         * @param source emitter
         * @param action command identifier provided by the menu
         */
        public final void onAction(Object source, int action) {
                if (source == menu) {
                        if (menu.selectedIndex == 0) {
                                result = 1;
                        } else {
                                // Any selection other than index 0 counts as cancel.
                                result = 2;
                        }
                        // onConfirm runs while the dialog still sits in slot 1; the slot is
                        // cleared afterwards.
                        onConfirm();
                        GameManager.screenStack[1] = null;
                }
        }

        /** Hook implemented by subclasses to react to the chosen option. */
        public void onConfirm() {
        }

        /**
         * Delegates to the base implementation.
         *
         * @param g active graphics context
         */
        public final void draw(Graphics g) {
                super.draw(g);
        }
}
