/*
 * Holds a player's profile, login values, score and rank as public fields. toString joins most of
 * them into one line with a fixed achieve 0 and online false, and leaves out openId, token,
 * gameData and extraInfo.
 */
package unnamed;

public final class PlayerInfo {
	// userinfo
	public String openId = null;
	public String token = null;
	public String userName = "";
	public String province = "";
	public String city = "";
	public String profilePictureUrl;
	public String signature = "\u5f00\u5fc3";
	private String gameName = "";
	// 得分
	public int score;
	// 当前排名
	public int rank;
	public String gameFeint = "";
	public String gameData = "";
	public String extraInfo = "";

	public final String toString() {
		return "User name " + this.userName + " province " + this.province + "  city " + this.city + " profilePictureUrl  " + this.profilePictureUrl + " sig " + this.signature + " gameName " + this.gameName + " achieve " + 0 + " score " + this.score + " rank " + this.rank + " online " + false
				+ "  gameFeint " + this.gameFeint;
	}
}
