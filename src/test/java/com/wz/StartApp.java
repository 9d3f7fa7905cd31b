/*
 * Builds main under Robolectric and prints every visible, non-empty text of its window,
 * depth-first and one per bracketed line. If main started another activity, that activity is built
 * from the recorded intent and its screen is printed the same way.
 */
package com.wz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Host of the app here: builds the launcher Activity under Robolectric and prints what its screen
 * shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Activity act = Robolectric.buildActivity(main.class).setup().get();
		print(act.getWindow().getDecorView());
		// Only the first started intent is followed; any later ones, and those started by the
		// second activity, are ignored.
		Intent next = shadowOf(act).getNextStartedActivity();
		if (next != null) {
			System.out.println("-> " + next.getComponent().getClassName());
			act = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			print(act.getWindow().getDecorView());
		}
	}

	static void print(View v) {
		// A view that is not VISIBLE is skipped together with its whole subtree, even if its
		// children are set visible.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("[" + ((TextView) v).getText() + "]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
