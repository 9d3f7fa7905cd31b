/*
 * Stateless helpers for logging, screen width, date checks, toasts, the clipboard, SMS and
 * cleaning typed input; callers create a new system whenever they need one.
 */
package com.landerex;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Small helpers shared by the screens.
 */
public class system {

	public void p(String s) {
		Log.d("test1", s);
	}

	/**
	 * Pixel width of the default display, which main stores in stat.width.
	 */
	public int getScreenWidth(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * True for a real date written year-month-day, such as "2010-1-1" or "2010-01-31".
	 */
	public boolean IsDateFormat(String s) {
		// The pattern rejects other shapes first; non-lenient parsing then rejects impossible
		// days, so "2010-2-30" gives false.
		if (!s.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
			return false;
		}
		SimpleDateFormat f = new SimpleDateFormat("y-M-d");
		f.setLenient(false);
		try {
			f.parse(s);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	public void saveLog(String s) {
		Log.i("savelog", s);
	}

	public void saveLog(vehicle v) {
		// Joins detail, id, plate, type code and engine, separated by colons.
		saveLog(v.detail + ":" + v.id + ":" + v.sf + v.hphm + ":" + v.hpzl + ":" + v.engine);
	}

	public void alert(Context ctx, String content) {
		Toast.makeText(ctx, content, Toast.LENGTH_LONG).show();
	}

	public void copy(Context ctx, String s) {
		ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", s));
	}

	public void sendSMS(Context ctx, String mobile, String body) {
		// ACTION_SENDTO with an smsto: URI opens a messaging app with the number and body filled
		// in; startActivity throws if no app accepts the intent.
		Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
		it.putExtra("sms_body", body);
		ctx.startActivity(it);
	}

	/**
	 * Plate number as typed: spaces and the middle dot dropped, letters upper case.
	 */
	public void strpre(EditText ed) {
		// E.g. " 12b45" becomes "12B45".
		ed.setText(ed.getText().toString().replaceAll("[\\s\u00b7]", "").toUpperCase());
	}

	/**
	 * Engine or frame number as typed: spaces dropped, letters upper case.
	 */
	public void strpre2(EditText ed) {
		ed.setText(ed.getText().toString().replaceAll("\\s", "").toUpperCase());
	}
}
