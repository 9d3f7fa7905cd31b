/*
 * Builds the query screen from the vehicle fields passed as extras. On each tap of the query
 * button it copies the captcha and its cookie into veh and runs Task. Task runs http's
 * base-information call off the UI thread and, when that leaves no error, the violation call too,
 * passing steps 0, 1 and 2 to the progress bar. It then shows either a dialog with a message or
 * the vehicle details followed by its violation list.
 */
package com.landerex;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.wz.newb;

/**
 * Violation query of one vehicle: the captcha, the query button, then the vehicle's details and
 * its violations.
 */
public class infolist extends Activity {
	private Activity act = this;
	private vehicle veh = new vehicle();
	private yzm yzm1 = null;
	private progressBar pb = null;
	private LinearLayout lnresult = null;
	private LinearLayout.LayoutParams lpLineAdd = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		lpLineAdd.setMargins(4, 4, 4, 4);
		Intent it = getIntent();
		veh.id = it.getStringExtra("id");
		veh.sf = it.getStringExtra("sf");
		veh.hpzl = it.getStringExtra("hpzl");
		veh.zs = it.getStringExtra("zs");
		veh.hphm = it.getStringExtra("hphm");
		veh.engine = it.getStringExtra("engine");
		veh.号牌号码 = veh.sf + veh.hphm;

		LinearLayout ln = new LinearLayout(act);
		ln.setOrientation(LinearLayout.VERTICAL);
		newb newbback = new newb(act, "返回", 1);
		newbback.setOnClickListener(new onclickexit());
		ln.addView(newbback);
		ln.addView(new addgg(act));
		// substring(2) drops the first two characters, e.g. "11A12345" gives "A12345", so the
		// joined plate needs at least two characters.
		ln.addView(new t(act, new sf(act).getHZ(veh.号牌号码) + veh.号牌号码.substring(2)));
		yzm1 = new yzm(act);
		ln.addView(yzm1, lpLineAdd);
		newbutton buttonquery = new newbutton(act, "查询");
		buttonquery.setOnClickListener(new onclickquery());
		ln.addView(buttonquery, lpLineAdd);
		pb = new progressBar(act);
		ln.addView(pb, lpLineAdd);
		lnresult = new LinearLayout(act);
		lnresult.setOrientation(LinearLayout.VERTICAL);
		ln.addView(lnresult, lpLineAdd);
		ScrollView scrollview = new ScrollView(act);
		scrollview.addView(ln);
		setContentView(scrollview);
	}

	class onclickexit implements View.OnClickListener {
		public void onClick(View v) {
			finish();
		}
	}

	class onclickquery implements View.OnClickListener {
		public void onClick(View v) {
			veh.yzm = yzm1.getYZM();
			veh.cookie = yzm1.getCookie();
			// Clearing the messages and the state first keeps a previous query's result from
			// deciding this one.
			veh.info = "";
			veh.info2 = "";
			veh.state = 0;
			new Task().execute();
		}
	}

	/**
	 * Runs the query off the UI thread: the base information first, then the violations.
	 */
	class Task extends AsyncTask<Void, Integer, http> {
		@Override
		protected void onPreExecute() {
			lnresult.removeAllViews();
			pb.setlight(0);
		}

		@Override
		protected http doInBackground(Void... params) {
			http h = new http();
			h.getbaseinfo(veh);
			publishProgress(1);
			// The violation call runs only if the base call left info2 empty and state at 0.
			if (veh.info2.length() == 0 && veh.state == 0) {
				h.getwfinfo(veh);
				publishProgress(2);
			}
			return h;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			pb.setlight(values[0]);
		}

		@Override
		protected void onPostExecute(http h) {
			pb.setNone();
			// info2 is checked before state: states 8 and 1 show info, and any other state shows
			// the results.
			if (veh.info2.length() > 0) {
				new showAlertDialog().show(act, veh.info2);
			} else if (veh.state == 8 || veh.state == 1) {
				new showAlertDialog().show(act, veh.info);
			} else {
				// wfs is the count of violation rows this http object gathered.
				veh.wfs = h.getbswfs().size();
				vehinfo vi = new vehinfo(act);
				vi.setvalue(veh);
				lnresult.addView(vi, lpLineAdd);
				vehwfs vw = new vehwfs(act, veh.id);
				vw.Add(h.getbswfs(), veh.cookie);
				lnresult.addView(vw, lpLineAdd);
			}
		}
	}
}
