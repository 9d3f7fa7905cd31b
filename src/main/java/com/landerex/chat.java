/*
 * Opens the customer service page in openurl's WebView, with the "str" extra percent-encoded into
 * the query string.
 */
package com.landerex;

import android.net.Uri;

import com.wz.openurl;

/**
 * Customer service: the help desk's page, given the details in the "str" extra.
 */
public class chat extends openurl {
	@Override
	protected String url() {
		return "http://m.helpdesk.example/help/chat.asp?str=" + Uri.encode(getIntent().getStringExtra("str"));
	}
}
