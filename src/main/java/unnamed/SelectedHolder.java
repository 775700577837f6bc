package unnamed;

/**
 * The message Page shows: origin 0 for my messages, 1 for system messages.
 */
public final class SelectedHolder {
    public static MessageData message;
    public static int origin;
}
