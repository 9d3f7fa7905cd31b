/*
 * A 14sp dark grey TextView that wraps over several lines, with 8-pixel padding on every side.
 */
package com.landerex;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Note of several lines, wrapped to the screen width.
 */
public class text extends TextView {
	public text(Context ctx, String s) {
		super(ctx);
		setTextSize(14f);
		setTextColor(Color.DKGRAY);
		setSingleLine(false);
		setPadding(8, 8, 8, 8);
		setText(s);
	}
}
