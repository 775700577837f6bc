package unnamed;

/**
 * The logged-in player (GameManager.player).
 */
public final class Profile {
    public String name;
    public int level;
    public String levelSuffix;
}
