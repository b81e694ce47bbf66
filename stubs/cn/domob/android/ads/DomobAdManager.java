// Stand-in for the Domob ad SDK: keeps the publisher id and test mode it is given.
package cn.domob.android.ads;

public class DomobAdManager {

	public static String mPublisherId;
	public static boolean mTestMode;

	public static void setPublisherId(String id) {
		mPublisherId = id;
	}

	public static void setIsTestMode(boolean testMode) {
		mTestMode = testMode;
	}
}
