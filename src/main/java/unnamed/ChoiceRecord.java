package unnamed;

/**
 * One personal setting: value "1" (允许) or "0" (拒绝).
 */
public final class ChoiceRecord {
    public String id;
    public String label;
    public String value;
}
