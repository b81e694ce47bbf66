// Stand-in for the old AdMob SDK (com.google.ads): a plain placeholder banner that keeps the values it is given.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView {

	public AdSize mAdSize;
	public String mAdUnitId;
	public AdRequest mAdRequest;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		mAdSize = adSize;
		mAdUnitId = adUnitId;
		setBackgroundColor(Color.rgb(60, 60, 60));
		setTextColor(Color.WHITE);
		setText("AdMob");
	}

	/**
	 * Only keeps the request, whereas the AdMob SDK's loadAd fetches an ad and shows it in the
	 * view.
	 */
	public void loadAd(AdRequest request) {
		mAdRequest = request;
	}
}
