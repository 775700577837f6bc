package unnamed;

/**
 * Receives the selection changes of a SelectPanel.
 */
public final class Loader {
    public static void onSelect(SelectPanel panel, int index) {
    }
}
