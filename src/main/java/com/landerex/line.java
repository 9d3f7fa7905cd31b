/*
 * A grey view with a minimum height of 1 pixel, used as a horizontal rule.
 */
package com.landerex;

import android.content.Context;
import android.view.View;

/**
 * Divider between the rows of a form.
 */
public class line extends View {
	public line(Context ctx) {
		super(ctx);
		setBackgroundColor(0xffa8a9a8);
		setMinimumHeight(1);
	}
}
