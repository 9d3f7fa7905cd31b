/*
 * Calls http's query methods directly against the stub server and checks the fields and rows they
 * fill; the last test opens detailinfo. Failures show up as state codes with a message in info: 8
 * for a refused driver query or a bad session, and 9 for a wrong engine number.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The other calls of http and the detail screen, against the replacement server (stubs/run). */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	static driver driver(String name, String yzm, String cookie) {
		// Only name, captcha and cookie vary; jszh and lzrq stay fixed.
		driver d = new driver();
		d.name = name;
		d.jszh = "110101199001011234";
		d.lzrq = "2010-5-6";
		d.yzm = yzm;
		d.cookie = cookie;
		return d;
	}

	@Test
	public void driverRecordAndItsFailures() throws Exception {
		yzm y = Ui.captcha(Robolectric.buildActivity(Activity.class).setup().get());
		// One captcha is reused for all three driver queries; the third query swaps in a wrong
		// code.
		String code = Ui.code(y.getCookie());
		http h = new http();
		driver d = driver("张三", code, y.getCookie());
		h.getdriverinfo(d);
		assertEquals(0, d.state);
		// lzrq goes in unpadded and must come back zero-padded, so getdriverinfo overwrites the
		// fields from the record.
		assertEquals("张三|正常|2026-05-06|2010-05-06|2020-05-06|12|2027-05-06|C1|2026-05-06", d.queryname + "|" + d.zt + "|"
				+ d.yxqz + "|" + d.lzrq + "|" + d.qfrq + "|" + d.ljjf + "|" + d.m12sj + "|" + d.zjcx + "|" + d.tjrq);
		assertEquals(2, h.driverwfobjs.size());
		// The expected text follows driverwfinfo's seven labels in order, each written as
		// label:value;.
		assertEquals("姓名:张三;违法时间:2026-09-09 22:05;违法地点:京藏高速进京方向18公里;违法行为:驾驶机动车超过规定时速未达百分之二十的;"
				+ "违法金额:200;违法记分:6;缴款情况:已缴款;", h.driverwfobjs.get(1).allValue());

		d = driver("王五", code, y.getCookie());
		new http().getdriverinfo(d);
		// A name that does not match the record gives state 8 and the server's message.
		assertEquals(8, d.state);
		assertEquals("请严格按照机动车驾驶证上信息完整填写后，重新查询。", d.info);

		d = driver("张三", "x", y.getCookie());
		new http().getdriverinfo(d);
		assertEquals(8, d.state);
		assertEquals("验证码错误,请返回重新查询.", d.info);
	}

	@Test
	public void violationCodeTexts() {
		// The texts of one code come joined, each followed by <#>; an unknown code gives "".
		assertEquals("《道路交通安全法》第九十条<#>《道路交通安全法》第二十六条<#>驾驶机动车违反道路交通信号灯通行的<#>",
				new http().getdm("1625"));
		assertEquals("", new http().getdm("9999"));
	}

	@Test
	public void hubeiTokenCheckCodeAndPost() throws Exception {
		vehicle v = new vehicle();
		String token = new http().getweifa_troning(v);
		// The token must arrive URL-encoded, with / as %2F, ready to put in a form body.
		assertTrue(token, token.contains("%2F") && !token.contains("/"));
		assertTrue(v.cookie, v.cookie.matches("PHPSESSID=\\w+; "));
		String code = new http().getsslcode();
		assertTrue(code.matches("\\d{4}"));
		// The code must equal the one the stub server wrote to its log.
		assertTrue(Files.readString(Path.of("stubs/server.log")).matches("(?s).*checkcode \\w+ " + code + "\n.*"));
		String url = "http://m.hbgajg.com/index.php?m=service&c=index&a=weifa";
		String answer = new http().post(url, "weifa_troning=" + token + "&hphm=" + Uri.encode("鄂A54321") + "&fdjh=9090");
		assertEquals("鄂A54321 违法记录1条2026-04-11 10:20,武汉解放大道,驾驶机动车超过规定时速未达百分之二十的,罚款200元,记6分;", answer);
		// A bad token makes the server answer with its expiry message, which is returned as it is.
		assertEquals("页面已过期，请刷新后重新查询", new http().post(url, "weifa_troning=x&hphm=x&fdjh=x"));
	}

	static vehicle xiamen(String engine, String cookie) {
		vehicle v = new vehicle();
		v.sf = "闽D";
		v.hphm = "12345";
		v.hpzl = "02";
		v.engine = engine;
		v.cookie = cookie;
		return v;
	}

	@Test
	public void xiamenQueryAndDwrCall() {
		String second = "号牌号码:闽D12345;号牌种类:小型汽车;违法时间:2026-08-02 19:15;违法地点:厦门仙岳路;"
				+ "违法行为:驾驶机动车违反道路交通信号灯通行的;违法金额:200;违法记分:6;违法代码:1625;行为依据:《道路交通安全法》第二十六条;"
				+ "处罚依据:《道路交通安全法》第九十条;处理情况:已处理;缴款情况:已缴款;";
		http h = new http();
		h.getwfinfo1(xiamen("3355", "JSESSIONID=A1"));
		// Both query paths must yield the same two rows.
		assertEquals(2, h.getbswfs().size());
		assertEquals(second, h.getbswfs().get(1).allValue());
		h = new http();
		h.getwfinfo2(xiamen("3355", "JSESSIONID=A1"));
		assertEquals(2, h.getbswfs().size());
		assertEquals(second, h.getbswfs().get(1).allValue());

		vehicle v = xiamen("0000", "JSESSIONID=A1");
		h = new http();
		h.getwfinfo1(v);
		// A wrong engine number sets state 9 and adds no rows.
		assertEquals(9, v.state);
		assertEquals(0, h.getbswfs().size());
		v = xiamen("3355", "JSESSIONID=");
		h = new http();
		h.getwfinfo2(v);
		// An empty session id sets state 8 and adds no rows.
		assertEquals(8, v.state);
		assertEquals(0, h.getbswfs().size());
	}

	@Test
	public void detailShowsNoticeNumberAndRows() throws Exception {
		// The detail screen takes a relative url, the cookie and the plate as extras.
		Intent it = new Intent().putExtra("url", "/xxfw/showWfxxDetail.action?id=3").putExtra("cookie", "JSESSIONID=A1")
				.putExtra("hphm", "闽D12345");
		Activity act = Robolectric.buildActivity(detailinfo.class, it).setup().get();
		View pb = act.findViewById(com.bjjt.R.id.progressBar1);
		// The progress bar turning GONE marks the end of loading.
		Ui.waitFor(() -> pb.getVisibility() == View.GONE);
		String shown = Ui.text(Ui.root(act));
		for (String s : new String[] { "通知书号:\n3502202607140003", "号牌号码:\n闽D12345", "违法地点:\n厦门湖滨南路",
				"违法行为:\n机动车违反规定停放、临时停车，驾驶人不在现场的", "罚款金额:\n150", "处罚依据:\n《道路交通安全法》第九十三条" }) {
			assertTrue(s + " not in\n" + shown, shown.contains(s));
		}
		// The text of the payment-support block must not appear.
		assertFalse(shown.contains("线下缴费支持"));
	}
}
