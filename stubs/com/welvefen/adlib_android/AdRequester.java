// Stand-in for the Welvefen ad SDK: the ad server cannot be had, so fetchAd finds no ad.
package com.welvefen.adlib_android;

import android.content.Context;

import org.json.JSONObject;

class AdRequester {

	static int networkType = 1;
	static String activityExtra = "";
	static boolean mDirectMode = false;

	static JSONObject fetchAd(Context context, String url) {
		return null;
	}

	static String buildRecordKey(Context context, int type, Object record, boolean encode) {
		return type + ":" + record;
	}

	static boolean isDirectMode() {
		return mDirectMode;
	}
}
