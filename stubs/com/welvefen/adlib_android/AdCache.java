// Stand-in for the Welvefen ad SDK: an in-memory cache of ads and downloaded bytes.
package com.welvefen.adlib_android;

import android.content.Context;

import java.util.HashMap;

class AdCache {

	private static AdCache mInstance;
	private final HashMap<String, AdMeta> mAds = new HashMap<String, AdMeta>();
	private final HashMap<String, byte[]> mBytes = new HashMap<String, byte[]>();

	static synchronized AdCache getInstance(Context context, String dir) {
		if ( mInstance == null ) {
			mInstance = new AdCache();
		}
		return mInstance;
	}

	synchronized void putAd(AdMeta ad, String key) {
		mAds.put(key, ad);
	}

	synchronized boolean contains(String url) {
		return mBytes.containsKey(url);
	}

	synchronized byte[] getBytes(String url) {
		return mBytes.get(url);
	}

	synchronized void putBytes(String url, byte[] bytes) {
		mBytes.put(url, bytes);
	}
}
