/*
 * Runs the violation query of a saved vehicle end to end, through main, infolist, its captcha and
 * Task, against the stub server. The engine number and the captcha chosen decide the path through
 * Task. The right ones show the results list, while a wrong engine or a wrong code shows a dialog
 * with the server's message.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wz.main;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The violation query of a saved vehicle, against the replacement server (stubs/run). */
@RunWith(RobolectricTestRunner.class)
public class QueryTest {
	@Before
	public void newDatabase() {
		// A fresh static connection for each test, as in AppTest.
		database.db = null;
	}

	/** Opens the saved vehicle from the start, types the code given (or the right one) and queries. */
	static Activity query(String engine, String code) throws Exception {
		// The saved engine decides the server's answer; 8765 is the one that has records.
		AppTest.saveVehicle("11A", "12345", engine);
		main m = AppTest.start();
		Ui.click(Ui.root(m), "京A\u00b712345");
		return ask(Ui.open(Ui.next(m)), code);
	}

	/** Types the code given (or the right one) once the captcha is shown, and queries. */
	static Activity ask(Activity act, String code) throws Exception {
		yzm y = Ui.first(Ui.root(act), yzm.class);
		EditText input = Ui.edits(y).get(0);
		// Typing waits until the captcha's input is enabled.
		Ui.waitFor(() -> input.isEnabled());
		input.setText(code != null ? code : Ui.code(y.getCookie()));
		Ui.click(Ui.root(act), "查询");
		progressBar pb = Ui.first(Ui.root(act), progressBar.class);
		// The test takes the bar turning GONE as the end of the query.
		Ui.waitFor(() -> pb.getVisibility() == View.GONE);
		return act;
	}

	@Test
	public void rightCodeShowsVehicleAndEveryViolationWithTotals() throws Exception {
		Activity act = query("8765", null);
		progressBar pb = Ui.first(Ui.root(act), progressBar.class);
		// After a query, the bar must show the plate type code 02 among its texts.
		assertTrue(Ui.views(pb, new ArrayList<View>()).stream().anyMatch(v -> v instanceof TextView
				&& ((TextView) v).getText().toString().equals("02")));
		// Clicking the captcha image and querying again checks that a second, new code still
		// works.
		Ui.first(Ui.first(Ui.root(act), yzm.class), ImageView.class).performClick();
		String shown = Ui.text(Ui.root(ask(act, null)));
		// The totals line must read 550 in fines and 12 points over the 3 records.
		for (String s : new String[] { "号牌号码:\n京A12345", "号牌种类:\n小型汽车", "颜色:\n白", "车辆状态:\n正常",
				"检验有效期止:\n2027-06-30", "交通违法记录:\n3条", "交通违法记录[3]", "合计罚款金额:550元 扣分:12分",
				"[1]违法时间2026-03-01 08:12", "[2]违法时间2026-05-20 17:40", "[3]违法时间2026-09-09 22:05",
				"违法地点:\n长安街西单路口", "违法行为:\n驾驶机动车违反道路交通信号灯通行的", "违法代码:\n1625",
				"行为依据:\n《道路交通安全法》第二十六条", "缴款情况:\n未缴款" }) {
			assertTrue(s + " not in\n" + shown, shown.contains(s));
		}
	}

	@Test
	public void resultsCopySmsAndShare() throws Exception {
		Activity act = query("8765", null);
		// A phone number saved in r_value under the plate becomes the SMS recipient.
		new database().setValue("京A12345", "13800000000");
		Ui.click(Ui.root(act), "全部信息复制");
		String copied = act.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
		// The copied text numbers each record, starting with (1/3).
		assertTrue(copied, copied.startsWith("(1/3)号牌号码:京A12345;号牌种类:小型汽车;违法时间:2026-03-01 08:12;"));
		Ui.click(Ui.root(act), "短信通知");
		Intent sms = Ui.next(act);
		assertEquals("smsto:13800000000", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("违法地点:长安街西单路口;"));
		Ui.click(Ui.root(act), "信息分享");
		Intent share = Ui.next(act).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("交通违法记录:3条;"));
		assertEquals("text/plain", share.getType());
		// The list's own share button shares its first record alone, with no count prefix.
		Ui.click(Ui.first(Ui.root(act), vehwfs.class), "信息分享");
		share = Ui.next(act).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("号牌号码:京A12345;号牌种类:小型汽车;违法时间:2026-03-01 08:12;"));
		assertEquals("text/plain", share.getType());
		Ui.click(Ui.root(act), "全部信息分享");
		share = Ui.next(act).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("(1/3)号牌号码:京A12345;"));
		assertEquals("text/plain", share.getType());
	}

	@Test
	public void wrongCodeShowsServerMessage() throws Exception {
		query("8765", "x");
		// A wrong captcha shows the server's message in a dialog instead of results.
		assertTrue(Ui.text(Ui.dialog()).contains("输入的验证码不一致,请重新输入查询。"));
	}

	@Test
	public void wrongEngineNumberShowsItsMessage() throws Exception {
		query("1111", null);
		// A wrong engine number does the same with its own message.
		assertTrue(Ui.text(Ui.dialog()).contains("您输入的车牌号或发动机号有误"));
	}
}
