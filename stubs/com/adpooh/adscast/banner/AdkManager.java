// Stand-in for the Adpooh ad SDK: keeps the application id and secret it is given.
package com.adpooh.adscast.banner;

public class AdkManager {

	public static long mAppId;
	public static String mAppSecret;

	public static void initialParam(long appId, String appSecret) {
		mAppId = appId;
		mAppSecret = appSecret;
	}
}
