/*
 * Shows the about layout, sets its title text and loads a fixed remote page into its web view.
 * findViewById finds these views only after setContentView.
 */
package com.soltarel.crazymove;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.obmerel.facade.CBaseActivity;

/**
 * About screen: its title and the vendor's about page.
 */
public class AboutActivity extends CBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.about);
		
		TextView tvTitle = (TextView) findViewById(R.id.tv_about_title);
		tvTitle.setText(R.string.about);
		
		WebView wv = (WebView) findViewById(R.id.webview);
		wv.loadUrl("http://mobile.vendor.example/about/index.html");
	}
}
