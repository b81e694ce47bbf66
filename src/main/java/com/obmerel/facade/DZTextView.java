/*
 * The TextView counterpart of DZButton, using the same font asset. Its cached Typeface is a
 * separate static field, so this class reads the asset once on its own, even if DZButton has
 * already loaded it.
 */
package com.obmerel.facade;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class DZTextView extends TextView {

	private static Typeface mTypeface = null;
	
	public DZTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTypeface(context);
	}

	public DZTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTypeface(context);
	}

	public DZTextView(Context context) {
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
