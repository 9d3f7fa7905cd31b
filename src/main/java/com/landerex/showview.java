/*
 * Lays a name label and its value side by side in a horizontal row.
 */
package com.landerex;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One name/value row.
 */
public class showview extends LinearLayout {
	public showview(Context ctx, String name, String value) {
		super(ctx);
		// Width 0 with weights 1 and 2 gives the name one third of the row's width and the value
		// two thirds.
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		TextView tvname = new TextView(ctx);
		tvname.setTextColor(Color.DKGRAY);
		tvname.setText(name + ":");
		TextView tvvalue = new TextView(ctx);
		tvvalue.setTextColor(Color.BLACK);
		tvvalue.setText(value);
		addView(tvname, lps);
		lps = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
		addView(tvvalue, lps);
	}
}
