// Stand-in for the WiGame social SDK's model (sign-in and leaderboard service, not rebuilt): a user's
// ranked score at a location.
package com.wiyun.game.model.nearby;

public class NearbyScore extends NearbyUser {
	private int mRank;

	public NearbyScore(String userId, String username, double latitude, double longitude, int rank) {
		super(userId, username, latitude, longitude);
		mRank = rank;
	}

	public String getUserId() {
		return getId();
	}

	public String getUsername() {
		return getName();
	}

	public int getRank() {
		return mRank;
	}
}
