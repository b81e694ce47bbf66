// Stand-in for the IZP ad SDK: a plain placeholder banner; startAdExchange shows its product id.
package com.izp.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class IZPView extends TextView {

	public String productID;
	public String adType;
	public boolean isDev;

	public IZPView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(120, 0, 120));
		setTextColor(Color.WHITE);
		setText("IZP");
	}

	public void startAdExchange() {
		setText("IZP " + productID);
	}
}
