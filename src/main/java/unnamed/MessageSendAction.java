/*
 * Confirmation dialog that deletes the message screen's selected message when the dialog's result
 * is 1.
 */
package unnamed;

public final class MessageSendAction
        extends MessageDialog {
    private MessageScreen screen;

    public MessageSendAction(MessageScreen screen) {
        this.screen = screen;
    }

    public final void onConfirm() {
        if (
                result == 1)
            MessageScreen.onDelete(this.screen, MessageScreen.selectedMessage);
    }
}
