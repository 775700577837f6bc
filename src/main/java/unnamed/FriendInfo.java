package unnamed;

/**
 * A game of another user (TA的游戏): its name, download path and icon path, both relative to
 * GameManager.urlBase.
 */
public final class FriendInfo {
    public String nickname;
    public String downloadUrl;
    public String imageUrl;
}
