/*
 * Keeps one SQLite connection in the static db, which every instance shares. The Context
 * constructor opens bjjt.db once, and the no-argument constructor only reaches that connection, so
 * a Context call must come first, as main.onCreate does. r_value holds one string per key.
 */
package com.landerex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database. The first database(Context) opens it; database() uses that one.
 */
public class database {
	/**
	 * Null until the first database(Context) call; tests reset it to force a new open.
	 */
	static SQLiteDatabase db = null;

	public database(Context ctx) {
		if (db == null) {
			db = new helper(ctx.getApplicationContext()).getWritableDatabase();
		}
	}

	public database() {
	}

	static class helper extends SQLiteOpenHelper {
		helper(Context ctx) {
			super(ctx, "bjjt.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase d) {
			d.execSQL("create table r_vehicle(id integer primary key autoincrement,d_sf text,d_sfcode text,d_number text,d_eng text)");
			d.execSQL("create table r_driver(id integer primary key autoincrement,name text,jszh text,dabh text)");
			d.execSQL("create table r_value(key text primary key,value text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
		}
	}

	public void exec(String sql) {
		db.execSQL(sql);
	}

	/**
	 * Returns "" for a missing key, which addwfs tests by length.
	 */
	public String getValue(String key) {
		Cursor c = db.rawQuery("select value from r_value where key=?", new String[] { key });
		String value = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		return value;
	}

	public void setValue(String key, String value) {
		ContentValues cv = new ContentValues();
		cv.put("key", key);
		cv.put("value", value);
		// replace overwrites a row whose key already exists, so each key holds one value.
		db.replace("r_value", null, cv);
	}

	public List<vehicle> getvehicles() {
		return query("select id,d_sf,d_sfcode,d_number,d_eng from r_vehicle order by id", new String[0]);
	}

	public vehicle getonevehicle(String hphm) {
		// Matches the two parts joined: d_sfcode "11A" plus d_number "12345" matches "11A12345".
		// With no match, a new vehicle whose strings are all "" comes back.
		List<vehicle> vs = query("select id,d_sf,d_sfcode,d_number,d_eng from r_vehicle where d_sfcode||d_number=?",
				new String[] { hphm });
		return vs.size() > 0 ? vs.get(0) : new vehicle();
	}

	private List<vehicle> query(String sql, String[] args) {
		List<vehicle> vs = new ArrayList<vehicle>();
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) {
			vehicle v = new vehicle();
			v.id = c.getString(0);
			// Columns map crosswise: d_sf goes to hpzl and d_sfcode goes to sf.
			v.hpzl = c.getString(1);
			v.sf = c.getString(2);
			v.hphm = c.getString(3);
			v.engine = c.getString(4);
			v.号牌号码 = v.sf + v.hphm;
			vs.add(v);
		}
		c.close();
		return vs;
	}

	public List<driver> getdrivers() {
		List<driver> ds = new ArrayList<driver>();
		Cursor c = db.rawQuery("select id,name,jszh,dabh from r_driver order by id", new String[0]);
		while (c.moveToNext()) {
			driver d = new driver();
			d.id = c.getString(0);
			d.name = c.getString(1);
			d.jszh = c.getString(2);
			d.dabh = c.getString(3);
			ds.add(d);
		}
		c.close();
		return ds;
	}

	public void addwfs(int n) {
		String s = getValue("wfs");
		// Starts from 0 when unset, so a stored "3" with n=2 saves "5"; a non-numeric stored value
		// makes parseInt throw.
		setValue("wfs", String.valueOf((s.length() > 0 ? Integer.parseInt(s) : 0) + n));
	}
}
