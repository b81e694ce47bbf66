// Stand-in for the LmMob ad SDK: keeps the application id it is given.
package com.lmmob.ad.sdk;

public class LmMobEngine {

	public static String mAppId;

	public static void init(String appId) {
		mAppId = appId;
	}
}
