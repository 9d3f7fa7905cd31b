/*
 * Passes text and a number straight to newbutton's three-argument constructor and adds nothing.
 */
package com.wz;

import android.content.Context;

import com.landerex.newbutton;

/**
 * Title-bar button: 1 back, 2 help, 3 the centre one. It is newbutton's text button.
 */
public class newb extends newbutton {
	public newb(Context ctx, String aa, int bb) {
		super(ctx, aa, bb);
	}
}
