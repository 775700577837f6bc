package unnamed;

/**
 * Scrolling panel state; the offset is the distance scrolled from the top.
 */
public final class ScrollPanel {
    public int scrollOffset;
}
