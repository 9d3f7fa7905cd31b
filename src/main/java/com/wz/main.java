/*
 * Opens the shared database and records the screen width before any view reads them. It then
 * builds the vehicle list, the driver button with its rows and the download-code button. Driver
 * rows come from r_driver, one button per driver, each opening driveradd with that driver's
 * fields. Any return to this screen with a result reloads both the vehicle list and the driver
 * rows.
 */
package com.wz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.landerex.database;
import com.landerex.driver;
import com.landerex.driveradd;
import com.landerex.newbutton;
import com.landerex.showAlertDialog;
import com.landerex.stat;
import com.landerex.system;

/**
 * The start: the saved vehicles, a button to add a driver with the saved drivers below it, and the
 * download code.
 */
public class main extends Activity {
	private vehiclelist list = null;
	private LinearLayout drivers = null;
	private LinearLayout.LayoutParams lpLineAdd = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		stat.width = new system().getScreenWidth(this);
		// Must come before vehiclelist and flashdrivers, which use the no-argument database and so
		// need the connection already open.
		new database(this);
		lpLineAdd.setMargins(4, 4, 4, 4);
		LinearLayout ln = new LinearLayout(this);
		ln.setOrientation(LinearLayout.VERTICAL);
		list = new vehiclelist(this);
		ln.addView(list);
		newbutton driverbutton = new newbutton(this, "增加驾驶人信息");
		driverbutton.setOnClickListener(new onclickdriver());
		ln.addView(driverbutton, lpLineAdd);
		drivers = new LinearLayout(this);
		drivers.setOrientation(LinearLayout.VERTICAL);
		ln.addView(drivers, lpLineAdd);
		newbutton codebutton = new newbutton(this, "软件下载二维码");
		codebutton.setOnClickListener(new onclickcode());
		ln.addView(codebutton, lpLineAdd);
		ScrollView scrollview = new ScrollView(this);
		scrollview.addView(ln);
		setContentView(scrollview);
		list.flash();
		flashdrivers();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on any result, whatever the request code or result code.
		list.flash();
		flashdrivers();
	}

	private void flashdrivers() {
		// Clearing first keeps rows from doubling on each reload.
		drivers.removeAllViews();
		for (driver d : new database().getdrivers()) {
			// The label joins name, a space and jszh; AppTest finds a driver's row by that exact
			// text.
			newbutton row = new newbutton(this, d.name + " " + d.jszh, "");
			row.setOnClickListener(new onclickeditdriver(d));
			drivers.addView(row, lpLineAdd);
		}
	}

	class onclickdriver implements View.OnClickListener {
		public void onClick(View v) {
			// Request code 2 is the same one editing uses; the new form gets no extras.
			startActivityForResult(new Intent(main.this, driveradd.class), 2);
		}
	}

	class onclickeditdriver implements View.OnClickListener {
		private driver d;

		onclickeditdriver(driver d) {
			this.d = d;
		}

		public void onClick(View v) {
			Intent it = new Intent(main.this, driveradd.class);
			it.putExtra("id", d.id);
			it.putExtra("name", d.name);
			it.putExtra("jszh", d.jszh);
			it.putExtra("dabh", d.dabh);
			startActivityForResult(it, 2);
		}
	}

	class onclickcode implements View.OnClickListener {
		public void onClick(View v) {
			new showAlertDialog().showcode(main.this);
		}
	}
}
