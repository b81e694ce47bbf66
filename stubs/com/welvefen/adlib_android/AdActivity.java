// Stand-in for the Welvefen ad SDK: the ad page, a placeholder that shows the ad's address.
package com.welvefen.adlib_android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText("Welvefen " + getIntent().getDataString());
		setContentView(tv);
	}
}
