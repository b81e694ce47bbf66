// Stand-in for the Adpooh ad SDK: a plain placeholder banner.
package com.adpooh.adscast.banner;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdkBannerView extends TextView {

	public AdkBannerView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(150, 60, 0));
		setTextColor(Color.WHITE);
		setText("Adpooh");
	}
}
