// Stand-in for the Domob ad SDK: a plain placeholder banner; keeps the request interval it is given.
package cn.domob.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class DomobAdView extends TextView {

	public int mRequestInterval;

	public DomobAdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0, 90, 160));
		setTextColor(Color.WHITE);
		setText("Domob");
	}

	public void setRequestInterval(int seconds) {
		mRequestInterval = seconds;
	}
}
