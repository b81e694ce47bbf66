// Stand-in for the Welvefen ad SDK: its log, written to android.util.Log.
package com.welvefen.adlib_android;

import android.util.Log;

class AdLog {

	private static final String TAG = "Welvefen";

	static void debug(String msg) {
		Log.d(TAG, msg);
	}

	static void warn(String msg) {
		Log.w(TAG, msg);
	}

	static void error(String msg) {
		Log.e(TAG, msg);
	}
}
