// Stand-in for the old Google Analytics tracker (not served): while started, writes each page view to
// the log under the account id.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker sInstance = new GoogleAnalyticsTracker();
	private String mAccountId;

	public static GoogleAnalyticsTracker getInstance() {
		return sInstance;
	}

	/**
	 * dispatchPeriod and context are ignored, whereas the real tracker queues page views and sends
	 * them every dispatchPeriod seconds.
	 */
	public void start(String accountId, int dispatchPeriod, Context context) {
		mAccountId = accountId;
	}

	public void trackPageView(String page) {
		if (mAccountId != null) {
			Log.i("GoogleAnalyticsTracker", mAccountId + " pageview " + page);
		}
	}

	public void stop() {
		mAccountId = null;
	}
}
