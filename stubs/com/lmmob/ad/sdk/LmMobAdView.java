// Stand-in for the LmMob ad SDK: a plain placeholder banner.
package com.lmmob.ad.sdk;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class LmMobAdView extends TextView {

	public LmMobAdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(170, 0, 0));
		setTextColor(Color.WHITE);
		setText("LmMob");
	}
}
