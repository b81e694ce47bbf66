// Stand-in for the AirAD ad SDK: a plain placeholder banner; keeps the global parameters it is given.
package com.mt.airad;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AirAD extends TextView {

	public static String mAppId;
	public static boolean mTestMode;

	public static void setGlobalParameter(String appId, boolean testMode) {
		mAppId = appId;
		mTestMode = testMode;
	}

	public AirAD(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0, 130, 130));
		setTextColor(Color.WHITE);
		setText("AirAD");
	}
}
