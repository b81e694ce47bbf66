/*
 * Adds nothing to WebView; its own type lets AdLayoutTest stop descending there.
 */
package com.obmerel.facade;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view that shows a "dooziiad" ad page.
 */
public class AdWebView extends WebView {

	public AdWebView(Context context) {
		super(context);
	}
}
