package unnamed;

/**
 * A level that can be challenged; id is the game's level number as text.
 */
public final class LevelInfo {
    public String id;
    public String name;
}
