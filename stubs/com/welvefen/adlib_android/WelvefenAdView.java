// Stand-in for the Welvefen ad SDK: a plain placeholder banner in the colours it is given.
package com.welvefen.adlib_android;

import android.content.Context;
import android.widget.TextView;

public class WelvefenAdView extends TextView {

	public String mAppId;
	public boolean mTestMode;
	public int mRefreshInterval;

	public WelvefenAdView(Context context, String appId, int bgColor, int textColor,
			boolean testMode, int refreshInterval, Object listener) {
		super(context);
		mAppId = appId;
		mTestMode = testMode;
		mRefreshInterval = refreshInterval;
		setBackgroundColor(bgColor);
		setTextColor(textColor);
		setText("Welvefen");
	}
}
