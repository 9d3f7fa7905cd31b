/*
 * A bare LinearLayout with no children or settings of its own; infolist places one below its back
 * button.
 */
package com.landerex;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad banner: the ad service is not part of this app, so this is an empty view
 * that takes the banner's place.
 */
public class addgg extends LinearLayout {
	public addgg(Context ctx) {
		super(ctx);
	}
}
