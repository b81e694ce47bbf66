/*
 * A Button drawn in the font from the bundled asset named by CONFIG_DATA.V_DZ_TYPEFACE. The font
 * is loaded on the first construction and kept in a static field, so later buttons share it
 * instead of reading the asset again.
 */
package com.obmerel.facade;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class DZButton extends Button {

	private static Typeface mTypeface = null;
	
	public DZButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTypeface(context);
	}

	public DZButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTypeface(context);
	}

	public DZButton(Context context) {
		super(context);
		initTypeface(context);
	}
	
	private void initTypeface(Context context) {
		if (mTypeface == null) {
			mTypeface = Typeface.createFromAsset(context.getAssets(), CONFIG_DATA.V_DZ_TYPEFACE);
		}
		
		setTypeface(mTypeface);
	}
}
