// Stand-in for the Adwo ad SDK: a plain placeholder banner that keeps the values it is given.
package com.adwo.adsdk;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdwoAdView extends TextView {

	public String mPid;
	public boolean mTestMode;
	public int mRefreshInterval;

	public AdwoAdView(Context context, String pid, boolean testMode, int refreshInterval) {
		super(context);
		mPid = pid;
		mTestMode = testMode;
		mRefreshInterval = refreshInterval;
		setBackgroundColor(Color.rgb(0, 120, 60));
		setTextColor(Color.WHITE);
		setText("Adwo");
	}
}
