// Stand-in for the Youmi ad SDK: keeps the values it is given.
package net.youmi.android;

import android.content.Context;

public class AdManager {

	public static String mAppId;
	public static String mAppSecret;
	public static int mRequestInterval;
	public static boolean mTestMode;

	public static void init(Context context, String appId, String appSecret, int requestInterval, boolean testMode) {
		mAppId = appId;
		mAppSecret = appSecret;
		mRequestInterval = requestInterval;
		mTestMode = testMode;
	}
}
