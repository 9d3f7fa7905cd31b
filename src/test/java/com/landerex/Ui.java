/*
 * Test helpers that work Robolectric screens by their visible text. views flattens a view tree
 * depth-first, and text, find, edits and first all scan that flat list. Each press or touch ends
 * with idle so that work posted to the paused main looper runs before the test reads the screen.
 * Work on other threads is awaited with waitFor, which mixes real sleeps with looper idling. A
 * started intent is taken with next and built into a live Activity with open.
 */
package com.landerex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Reads and works the screens as a person would. */
class Ui {
	/**
	 * Pre-order walk: a parent comes before its children. It appends to the list it is given and
	 * returns that same list, so each caller passes a fresh one.
	 */
	static List<View> views(View v, List<View> all) {
		all.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				views(((ViewGroup) v).getChildAt(i), all);
			}
		}
		return all;
	}

	static View root(Activity act) {
		return act.getWindow().getDecorView();
	}

	static View dialog() {
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog that was created but is no longer showing counts as no dialog.
		return ad == null || !ad.isShowing() ? null : ad.getWindow().getDecorView();
	}

	/** Every shown text, one a line. */
	static String text(View root) {
		StringBuilder sb = new StringBuilder();
		for (View v : views(root, new ArrayList<View>())) {
			// isShown also needs every ancestor to be visible, so text inside a hidden container
			// is left out.
			if (v instanceof TextView && v.isShown()) {
				sb.append(((TextView) v).getText()).append('\n');
			}
		}
		return sb.toString();
	}

	static void click(View root, String label) {
		press(root, label, false);
	}

	static void clickLong(View root, String label) {
		press(root, label, true);
	}

	/** Clicks, or long-presses, what holds the text. */
	static void press(View root, String label, boolean hold) {
		View v = find(root, label);
		if (hold) {
			v.performLongClick();
		} else {
			v.performClick();
		}
		// Without this, click handlers that post work to the main looper would not have run when
		// the test reads the screen.
		idle();
	}

	/** Puts a finger on what holds the text, keeps it there for ms milliseconds and lifts it. */
	static View touch(View root, String label, long ms) {
		View v = find(root, label);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Moving the looper clock by ms lets callbacks posted with a delay of up to ms fire while
		// the finger is still down; the down event is at time 0 and the up at time ms, both at
		// point (1,1).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		v.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
		return v;
	}

	/** The clickable view that holds the text. */
	static View find(View root, String label) {
		for (View v : views(root, new ArrayList<View>())) {
			// The label must equal the whole text; a partial match does not count.
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) {
				// Climbs to the first clickable ancestor, so a label inside a clickable row
				// returns the row.
				while (!v.isClickable()) {
					v = (View) v.getParent();
				}
				return v;
			}
		}
		// The message lists every shown text, so a failing test shows what the screen held.
		throw new AssertionError("no " + label + " in\n" + text(root));
	}

	static List<EditText> edits(View root) {
		List<EditText> list = new ArrayList<EditText>();
		for (View v : views(root, new ArrayList<View>())) {
			if (v instanceof EditText) {
				list.add((EditText) v);
			}
		}
		return list;
	}

	/**
	 * The root itself is returned when it matches; null means no view of that type exists in the
	 * tree.
	 */
	static <T extends View> T first(View root, Class<T> type) {
		for (View v : views(root, new ArrayList<View>())) {
			if (type.isInstance(v)) {
				return type.cast(v);
			}
		}
		return null;
	}

	static Intent next(Activity act) {
		// Each call takes the intent out of the shadow's queue, so a second call gives the next
		// started intent or null.
		return shadowOf(act).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	static Activity open(Intent it) throws Exception {
		// The intent must name its component explicitly; an intent without one makes getComponent
		// return null and fails here.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(it.getComponent().getClassName()), it)
				.setup().get();
	}

	static void idle() {
		// Runs only the tasks that are already due; the clock does not move.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run until the work off the UI thread has shown its result. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 400 rounds of 50 ms, about 20 seconds of real time. Real sleeping is needed
		// because the work runs on real threads, and idling each round delivers what they post to
		// the main looper.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		// Checked once more, so a condition that becomes true during the last round still passes.
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** The code that the replacement server printed for the session of this cookie. */
	static String code(String cookie) throws Exception {
		// A cookie such as "JSESSIONID=AB12;" gives "AB12"; this only works when the cookie holds
		// that single pair.
		String sid = cookie.replace("JSESSIONID=", "").replace(";", "");
		for (String l : Files.readAllLines(Path.of("stubs/server.log"))) {
			// Lines read "captcha <session> <code>"; the first line for the session wins, and the
			// code is the text after the last space.
			if (l.startsWith("captcha " + sid + " ")) {
				return l.substring(l.lastIndexOf(' ') + 1);
			}
		}
		throw new AssertionError("no captcha for " + sid);
	}

	/** A captcha loaded as the app loads it, and its code. */
	static yzm captcha(Activity act) throws Exception {
		yzm y = new yzm(act);
		// y is passed to edits, so it is itself a view tree; the wait ends only when a cookie
		// exists and the first text field inside y is enabled.
		waitFor(() -> y.getCookie() != null && edits(y).get(0).isEnabled());
		return y;
	}
}
