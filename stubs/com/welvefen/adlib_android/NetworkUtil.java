// Stand-in for the Welvefen ad SDK: its network check.
package com.welvefen.adlib_android;

class NetworkUtil {

	static boolean mConnected = true;

	static boolean isConnected() {
		return mConnected;
	}
}
