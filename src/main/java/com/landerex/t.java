/*
 * An 18sp black TextView for labels; infolist shows its plate heading with it.
 */
package com.landerex;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Label in front of a field or above a block.
 */
public class t extends TextView {
	public t(Context ctx, String s) {
		super(ctx);
		setTextSize(18f);
		setTextColor(Color.BLACK);
		setText(s);
	}
}
