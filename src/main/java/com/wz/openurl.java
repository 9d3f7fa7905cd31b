/*
 * Loads a page into a full-screen WebView; subclasses such as chat override url() to build the
 * address.
 */
package com.wz;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "url" extra.
 */
public class openurl extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView wv = new WebView(this);
		// Without a WebViewClient, tapping a link would leave the app for an outside browser.
		wv.setWebViewClient(new WebViewClient());
		wv.getSettings().setJavaScriptEnabled(true);
		setContentView(wv);
		wv.loadUrl(url());
	}

	protected String url() {
		return getIntent().getStringExtra("url");
	}
}
