// Stand-in for the WiGame social SDK's model (sign-in and leaderboard service, not rebuilt): a user at
// a location; no server holds avatars.
package com.wiyun.game.model.nearby;

public class NearbyUser {
	private String mId;
	private String mName;
	private double mLatitude;
	private double mLongitude;

	public NearbyUser(String id, String name, double latitude, double longitude) {
		mId = id;
		mName = name;
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getAvatarUrl() {
		return null;
	}

	public boolean isFemale() {
		return false;
	}
}
