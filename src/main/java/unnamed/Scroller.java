package unnamed;

/**
 * Scroll steps of a list.
 */
public final class Scroller {
    /**
     * Moves pos by step, stopping at limit: the lowest position when scrolling up, the highest
     * when scrolling down.
     */
    public static int scroll(int limit, int pos, int step, int viewHeight, int contentHeight) {
        pos += step;
        if (step < 0 ? pos < limit : pos > limit) {
            pos = limit;
        }
        return pos;
    }
}
