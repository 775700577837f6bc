package unnamed;

/**
 * One ready feed line (动态).
 */
public final class PageItem {
    public String text;
}
