package unnamed;

/**
 * Reply to a challenge request (code, message and the new battle's id), or an arena of the
 * challenges page (message is then its line of text).
 */
public final class BattleData {
    public String code;
    public String message;
    public String battleId;
    public String levelId;
    public String owner;
}
