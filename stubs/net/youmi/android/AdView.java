// Stand-in for the Youmi ad SDK: a plain placeholder banner.
package net.youmi.android;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(200, 100, 0));
		setTextColor(Color.WHITE);
		setText("Youmi");
	}
}
