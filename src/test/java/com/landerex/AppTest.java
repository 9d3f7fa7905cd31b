/*
 * Drives the app through Robolectric from main: listing and adding vehicles, editing and deleting
 * by long press, adding and editing drivers, sharing, customer service, help and the download-code
 * dialog. The helpers write and read the database directly, so a test can set up rows without
 * going through screens and can check what the screens stored. Results of started screens are fed
 * back to main by hand to exercise onActivityResult.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;

import com.wz.main;
import com.wz.openurl;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the app, started from its launcher as a person starts them. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Clears the static connection so this test's first database(Context) call opens the database
	 * anew instead of reusing an earlier test's connection.
	 */
	@Before
	public void newDatabase() {
		database.db = null;
	}

	static main start() {
		// setup() takes main through creation, start and resume, so the list and driver loading in
		// onCreate have already run.
		return Robolectric.buildActivity(main.class).setup().get();
	}

	static void saveVehicle(String sfcode, String number, String engine) {
		new database(RuntimeEnvironment.getApplication());
		// d_sf is always '02', which database.query reads back as hpzl.
		database.db.execSQL("insert into r_vehicle(d_sf,d_sfcode,d_number,d_eng)values('02',?,?,?)",
				new Object[] { sfcode, number, engine });
	}

	static String[] driverRow() {
		// Opens the file by its path, apart from database.db; flag 0 opens it read-write.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("bjjt.db").getPath(), null, 0);
		Cursor c = db.rawQuery("select id,name,jszh,dabh from r_driver", null);
		String[] row = c.moveToFirst() ? new String[] { c.getString(0), c.getString(1), c.getString(2), c.getString(3) } : null;
		// Besides reading the row, checks that r_driver holds at most one row; null means there is
		// none.
		assertFalse(c.moveToNext());
		c.close();
		db.close();
		return row;
	}

	@Test
	public void startListsSavedVehiclesOrOpensAddScreen() {
		main m = start();
		// With no saved vehicle, the start must lead to vehicleadd. Once a vehicle is saved, a new
		// start must list it and lead nowhere.
		assertEquals(vehicleadd.class.getName(), Ui.next(m).getComponent().getClassName());
		saveVehicle("11A", "12345", "8765");
		m = start();
		assertTrue(Ui.text(Ui.root(m)).contains("京A\u00b712345"));
		assertNull(Ui.next(m));
	}

	@Test
	public void addVehicleRefusesBadPlateThenSaves() throws Exception {
		main m = start();
		Intent it = Ui.next(m);
		Activity add = Ui.open(it);
		List<EditText> eds = Ui.edits(Ui.root(add));
		eds.get(0).setText("1234");
		eds.get(1).setText("8765");
		Ui.click(Ui.root(add), "保存");
		// A four-character plate is refused with a toast and leaves r_vehicle empty.
		assertEquals("号牌号码填写不正确.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new database().getvehicles().size());
		// The leading space and the lower-case letter must be cleaned away; "12B45" is expected,
		// the same result system.strpre gives.
		eds.get(0).setText(" 12b45");
		Ui.click(Ui.root(add), "保存");
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		vehicle v = new database().getvehicles().get(0);
		// The type is "02" without choosing one, matching hpzl's starting position.
		assertEquals("11A|12B45|8765|02", v.sf + "|" + v.hphm + "|" + v.engine + "|" + v.hpzl);
		// Feeds result code 1 back to main; onActivityResult reloads the list whatever the code.
		shadowOf(m).receiveResult(it, 1, new Intent());
		assertTrue(Ui.text(Ui.root(m)).contains("京A\u00b712B45"));
	}

	@Test
	public void editAndDeleteByLongPress() throws Exception {
		saveVehicle("11A", "12345", "8765");
		main m = start();
		// A 1000 ms press on the plate opens a dialog rather than a screen.
		Ui.touch(Ui.root(m), "京A\u00b712345", 1000);
		assertNull(Ui.next(m));
		View button = Ui.touch(Ui.dialog(), "编辑", 0);
		// The dialog's 编辑 button must carry the hphmbg drawable as its background.
		assertEquals(com.bjjt.R.drawable.hphmbg, shadowOf(button.getBackground()).getCreatedFromResId());
		Activity edit = Ui.open(Ui.next(m));
		List<EditText> eds = Ui.edits(Ui.root(edit));
		assertEquals("12345", eds.get(0).getText().toString());
		// Only the engine changes; the plate field must already hold the saved 12345.
		eds.get(1).setText("9999");
		Ui.click(Ui.root(edit), "保存");
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("9999", new database().getvehicles().get(0).engine);
		Ui.clickLong(Ui.root(m), "京A\u00b712345");
		Ui.click(Ui.dialog(), "删除");
		assertEquals(0, new database().getvehicles().size());
		// Deleting the last vehicle makes main lead to vehicleadd again.
		assertEquals(vehicleadd.class.getName(), Ui.next(m).getComponent().getClassName());
	}

	@Test
	public void addDriverShowsOnStartThenEditKeepsFirstIssueDate() throws Exception {
		saveVehicle("11A", "12345", "8765");
		main m = start();
		Ui.click(Ui.root(m), "增加驾驶人信息");
		Intent it = Ui.next(m);
		Activity add = Ui.open(it);
		List<EditText> eds = Ui.edits(Ui.root(add));
		eds.get(0).setText("张三");
		// A 17-character jszh is refused; the 18-character one below is accepted.
		eds.get(1).setText("11010119900101123");
		eds.get(2).setText("110100123456");
		// DatePicker months count from 0, so month 4 is stored as month 5, in r_value under the
		// typed dabh as key.
		Ui.first(Ui.root(add), DatePicker.class).updateDate(2010, 4, 6);
		Ui.click(Ui.root(add), "保存");
		assertEquals("驾驶证号填写不正确.", ShadowToast.getTextOfLatestToast());
		assertNull(driverRow());
		eds.get(1).setText("110101199001011234");
		Ui.click(Ui.root(add), "保存");
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, shadowOf(add).getResultCode());
		String[] row = driverRow();
		assertEquals("张三|110101199001011234|110100123456", row[1] + "|" + row[2] + "|" + row[3]);
		assertEquals("2010-5-6", new database().getValue("110100123456"));

		// Feeding the result back runs flashdrivers, so the new row's label can be clicked.
		shadowOf(m).receiveResult(it, 2, new Intent());
		Ui.click(Ui.root(m), "张三 110101199001011234");
		it = Ui.next(m);
		Activity edit = Ui.open(it);
		DatePicker dp = Ui.first(Ui.root(edit), DatePicker.class);
		// Month 4 again: the stored month 5 is turned back into the picker's 0-based month.
		assertEquals("2010-4-6", dp.getYear() + "-" + dp.getMonth() + "-" + dp.getDayOfMonth());
		Ui.click(Ui.root(edit), "驾驶人信息转发");
		Intent send = Ui.next(edit).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("姓名:张三;驾驶证号:110101199001011234;"));
		Ui.edits(Ui.root(edit)).get(0).setText("张三丰");
		Ui.click(Ui.root(edit), "保存");
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("张三丰", driverRow()[1]);
		// Renaming leaves the stored date unchanged.
		assertEquals("2010-5-6", new database().getValue("110100123456"));
		shadowOf(m).receiveResult(it, 2, new Intent());
		assertTrue(Ui.text(Ui.root(m)).contains("张三丰 110101199001011234"));
	}

	/**
	 * Opens the add form from a fresh start and types plate 12345 and engine 8765 without saving.
	 */
	static Activity vehicleForm() throws Exception {
		Activity add = Ui.open(Ui.next(start()));
		List<EditText> eds = Ui.edits(Ui.root(add));
		eds.get(0).setText("12345");
		eds.get(1).setText("8765");
		return add;
	}

	@Test
	public void shareCarriesTypedDetails() throws Exception {
		Activity add = vehicleForm();
		Ui.click(Ui.root(add), "车辆信息转发");
		Intent chooser = Ui.next(add);
		// Sharing must go through a chooser wrapping a plain-text send.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals("号牌号码:京A12345;号牌类别:02;发动机号:8765交通违法查询http://m.helpdesk.example/down.asp",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void customerServiceGetsTypedDetails() throws Exception {
		Activity add = vehicleForm();
		Ui.click(Ui.root(add), "转至客服");
		Intent it = Ui.next(add);
		assertEquals("号牌号码:京A12345;号牌类别:02;发动机号:8765", it.getStringExtra("str"));
		WebView wv = Ui.first(Ui.root(Ui.open(it)), WebView.class);
		// The same text reaches chat, which percent-encodes it into the page address.
		assertEquals("http://m.helpdesk.example/help/chat.asp?str=" + Uri.encode("号牌号码:京A12345;号牌类别:02;发动机号:8765"),
				shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void helpOpensHelpPage() throws Exception {
		Activity add = vehicleForm();
		Ui.click(Ui.root(add), "帮助");
		Intent it = Ui.next(add);
		assertEquals(openurl.class.getName(), it.getComponent().getClassName());
		WebView wv = Ui.first(Ui.root(Ui.open(it)), WebView.class);
		// Help opens plain openurl with a fixed address rather than a subclass of it.
		assertEquals("http://m.helpdesk.example/help/add.asp", shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void startShowsDownloadCode() {
		saveVehicle("11A", "12345", "8765");
		main m = start();
		Ui.click(Ui.root(m), "软件下载二维码");
		assertTrue(Ui.text(Ui.dialog()).contains("软件下载二维码"));
		Ui.click(Ui.dialog(), "关闭");
		assertNull(Ui.dialog());
	}
}
