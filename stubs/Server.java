/*
 * Stand-in for the traffic police's sites that the app talks to (sslk.bjjtgl.gov.cn, www.hbgajg.com,
 * m.hbgajg.com, www.xmjj.gov.cn), which can't be reached here. It answers their pages on this machine
 * from stubs/data.txt: sessions, captchas, lookups by plate and engine number or by driver.
 * Each captcha and check code it issues is printed with its session on the console.
 * Run: java stubs/Server.java [data file] [port]   (stubs/hosts points the sites' names here)
 */
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Server {
	static final Charset GBK = Charset.forName("GBK"), UTF8 = Charset.forName("UTF-8");
	static final String RECORD_TABLE = "<table width=\"95%\"  border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\">";
	static final String[] DIGITS = { "111101101101111", "010110010010111", "111001111100111", "111001111001111",
			"101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111",
			"111101111001111" };
	static final Map<String, List<String[]>> data = new HashMap<>();
	static final Map<String, String> captchas = new ConcurrentHashMap<>();
	static final Map<String, String> tokens = new ConcurrentHashMap<>();
	static final SecureRandom random = new SecureRandom();

	public static void main(String[] args) throws Exception {
		for (String l : Files.readAllLines(Path.of(args.length > 0 ? args[0] : "stubs/data.txt"), UTF8)) {
			if (!l.isEmpty() && !l.startsWith("#")) {
				String[] f = l.split("\\|");
				data.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
			}
		}
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 80));
		System.out.println("listening on " + server.getLocalSocketAddress());
		while (true) {
			Socket s = server.accept();
			new Thread(() -> serve(s)).start();
		}
	}

	static List<String[]> rows(String kind) {
		return data.getOrDefault(kind, new ArrayList<>());
	}

	/** Reads one request, answers it and closes the connection. */
	static void serve(Socket s) {
		try (s) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int b, n = 0;
			while (n < 4 && (b = in.read()) > -1) {
				head.write(b);
				n = (b == '\r' || b == '\n') ? n + 1 : 0;
			}
			Map<String, String> h = new HashMap<>();
			String[] lines = head.toString(UTF8).split("\r\n");
			for (int i = 1; i < lines.length; i++) {
				int c = lines[i].indexOf(':');
				if (c > 0) {
					h.put(lines[i].substring(0, c).trim().toLowerCase(), lines[i].substring(c + 1).trim());
				}
			}
			byte[] body = in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0")));
			String[] first = lines[0].split(" ");
			byte[] answer = answer(first[0], h.getOrDefault("host", ""), first[1], h, new String(body, UTF8));
			OutputStream out = s.getOutputStream();
			out.write(answer);
			out.flush();
			s.shutdownOutput();
			s.setSoTimeout(2000);
			while (in.read() > -1) {
				// let the client's last bytes arrive before the socket closes
			}
		} catch (Exception e) {
			// the client went away
		}
	}

	static byte[] answer(String method, String host, String target, Map<String, String> h, String body)
			throws Exception {
		String path = target.split("\\?")[0];
		String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
		String cookie = h.getOrDefault("cookie", "");
		if (host.startsWith("sslk.bjjtgl.gov.cn")) {
			if (path.equals("/jgjwwcx/servlet/YzmImg")) {
				return captcha();
			} else if (path.equals("/jgjww/wzcx/wzcx_yzm.jsp")) {
				return baseinfo(form(body, UTF8), session(cookie, "JSESSIONID"));
			} else if (path.equals("/jgjwwcx/wzcx/getWzcxXx.action")) {
				return violations(form(body, UTF8), session(cookie, "JSESSIONID"));
			} else if (path.equals("/jgjwwcx/jfcx/getXx.action")) {
				return driver(form(body, UTF8), session(cookie, "JSESSIONID"));
			} else if (path.equals("/jgjww/wzcx/wzxwxxxx.jsp")) {
				return codepage(form(query, UTF8).getOrDefault("wzdm", ""));
			}
		} else if (host.startsWith("www.hbgajg.com") && form(query, UTF8).containsKey("a")) {
			String sid = session(cookie, "PHPSESSID");
			String set = sid.isEmpty() ? "PHPSESSID=" + (sid = newid()) + "; path=/" : null;
			String code = digits(4);
			captchas.put(sid, code);
			System.out.println("checkcode " + sid + " " + code);
			return response("text/plain", UTF8, code, set);
		} else if (host.startsWith("m.hbgajg.com")) {
			return method.equals("POST") ? hbquery(form(body, UTF8)) : hbpage();
		} else if (host.startsWith("www.xmjj.gov.cn")) {
			if (path.equals("/xxfw/showClzhxxcxPagePo.action")) {
				Map<String, String> q = form(query, GBK);
				String[] v = vehicle(q.get("pagePo.hphm"), q.get("pagePo.hpzl"), q.get("pagePo.clsbdh"));
				String page = v == null ? "<div class=\"msg\">无该车辆基本信息</div>" : recordtables(v);
				return response("text/html", GBK, "<html><body>\n" + page + "\n</body></html>",
						"JSESSIONID=" + newid() + "; Path=/xxfw");
			} else if (path.equals("/xxfw/dwr/call/plaincall/YzAction.jdczhxxyzcx.dwr")) {
				return dwr(body);
			} else if (path.equals("/xxfw/showWfxxDetail.action")) {
				return detail(Integer.parseInt(form(query, UTF8).getOrDefault("id", "-1")));
			}
		}
		return ("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(UTF8);
	}

	static byte[] response(String type, Charset cs, String body, String setCookie) {
		return response(type + "; charset=" + cs.name(), body.getBytes(cs), setCookie);
	}

	static byte[] response(String type, byte[] b, String setCookie) {
		String head = "HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: "
				+ b.length + "\r\nConnection: close\r\n" + (setCookie == null ? "" : "Set-Cookie: " + setCookie + "\r\n")
				+ "\r\n";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(head.getBytes(UTF8));
		out.writeBytes(b);
		return out.toByteArray();
	}

	static Map<String, String> form(String s, Charset cs) {
		Map<String, String> m = new HashMap<>();
		for (String p : s.trim().split("&")) {
			int e = p.indexOf('=');
			if (e > 0) {
				m.put(p.substring(0, e), URLDecoder.decode(p.substring(e + 1), cs));
			}
		}
		return m;
	}

	static String session(String cookie, String name) {
		Matcher m = Pattern.compile(name + "=([^;\\s]+)").matcher(cookie);
		return m.find() ? m.group(1) : "";
	}

	static String newid() {
		byte[] b = new byte[12];
		random.nextBytes(b);
		return String.format("%024X", new java.math.BigInteger(1, b));
	}

	static String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/** A new session and code; the code is drawn into a PNG in a 3x5 digit font. */
	static byte[] captcha() throws Exception {
		String sid = newid(), code = digits(4);
		captchas.put(sid, code);
		System.out.println("captcha " + sid + " " + code);
		BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 100; x++) {
			for (int y = 0; y < 40; y++) {
				img.setRGB(x, y, 0xFFFFFF);
			}
		}
		for (int i = 0; i < 4; i++) {
			String glyph = DIGITS[code.charAt(i) - '0'];
			int dy = random.nextInt(8);
			for (int p = 0; p < 15; p++) {
				if (glyph.charAt(p) == '1') {
					for (int x = 0; x < 5; x++) {
						for (int y = 0; y < 5; y++) {
							img.setRGB(8 + i * 22 + p % 3 * 5 + x, 4 + dy + p / 3 * 5 + y, 0x1F4E9C);
						}
					}
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		return response("image/png", png.toByteArray(), "JSESSIONID=" + sid + "; Path=/");
	}

	static boolean captchaOk(String sid, String code) {
		return code != null && !code.isEmpty() && code.equals(captchas.get(sid));
	}

	static String alert(String msg) {
		return "<html><body>\n<script type='text/javascript'>alert('" + msg + "');history.back();</script>\n</body></html>";
	}

	static String[] vehicle(String plate, String type, String engine) {
		for (String[] v : rows("V")) {
			if ((v[2] + v[3]).equals(plate) && v[5].equals(type) && v[4].equalsIgnoreCase(engine)) {
				return v;
			}
		}
		return null;
	}

	/** The plate's region comes as its code ("11" and "A12345") or as its character ("京A" and "12345"). */
	static String[] beijing(Map<String, String> f, String plateKey, String engineKey) {
		String plate = f.get("sf") + f.get(plateKey);
		for (String[] v : rows("V")) {
			if ((plate.equalsIgnoreCase(v[1] + v[3]) || plate.equalsIgnoreCase(v[2] + v[3]))
					&& v[4].equalsIgnoreCase(f.get(engineKey))) {
				return v;
			}
		}
		return null;
	}

	static List<String[]> violations(String[] v) {
		List<String[]> list = new ArrayList<>();
		for (String[] w : rows("W")) {
			if (w[1].equals(v[1] + v[3])) {
				list.add(w);
			}
		}
		return list;
	}

	static String[] code(String dm) {
		for (String[] c : rows("C")) {
			if (c[1].equals(dm)) {
				return c;
			}
		}
		return new String[] { "C", dm, "", "", "", "" };
	}

	/** Vehicle base information: the vehicle table and its plate-type code. */
	static byte[] baseinfo(Map<String, String> f, String sid) {
		String page;
		if (!captchaOk(sid, f.get("yzm"))) {
			page = alert("输入的验证码不一致，请重新输入！");
		} else if (f.getOrDefault("carno", "").isEmpty() || f.getOrDefault("fdjh", "").isEmpty()) {
			page = alert("您没有输入完整的车牌号和发动机号！");
		} else {
			String[] v = beijing(f, "carno", "fdjh");
			page = v == null ? alert("您输入的车牌号或发动机号有误，请重新输入！")
					: "<html><head><script type=\"text/javascript\">function init(){document.form1.hpzl.value=\""
							+ v[5] + "\";}</script></head><body>\n"
							+ "<table  width=\"700\" border=\"1\" align=\"center\" cellpadding=\"1\" cellspacing=\"0\" bordercolor=\"#C2C2C2\" style=\"border-collapse:collapse\">\n"
							+ "<tr class=\"t\"><td colspan=\"5\">机动车信息</td></tr>\n"
							+ "<tr class=\"h\"><td>号牌号码</td><td>号牌种类</td><td>车身颜色</td><td>检验有效期止</td><td>机动车状态</td></tr>\n"
							+ "<tr class=\"r\"><td>" + v[2] + v[3] + "</td><td>" + v[6] + "</td><td>" + v[7] + "</td><td>" + v[9]
							+ "</td><td>" + v[8] + "</td></tr>\n</table>\n</body></html>";
		}
		return response("text/html", GBK, page, null);
	}

	/** The vehicle and its violations, each with its code and legal bases in hidden inputs. */
	static byte[] violations(Map<String, String> f, String sid) {
		if (!captchaOk(sid, f.get("yzm"))) {
			return response("text/html", UTF8, "<html><body>\n<script>alert('验证码输入有误，请重新输入！');</script>\n</body></html>", null);
		}
		String[] v = beijing(f, "carnono", "fdjhhm");
		if (v == null) {
			return response("text/html", UTF8, alert("您输入的车牌号或发动机号有误，请重新输入！"), null);
		}
		List<String[]> ws = violations(v);
		StringBuilder sb = new StringBuilder("<html><body>\n<table class=\"car\"><tr class=\"r\">");
		sb.append("<td class=\"l\">车牌号</td><td>" + v[2] + v[3] + "</td><td class=\"l\">号牌种类</td><td>" + v[6]
				+ "</td><td class=\"l\">车身颜色</td><td>" + v[7] + "</td><td class=\"l\">检验有效期止</td><td>" + v[9]
				+ "</td><td class=\"l\">机动车状态</td><td>" + v[8] + "</td><td class=\"l\">违法记录</td><td>" + ws.size()
				+ "</td></tr></table>\n");
		sb.append("<table class=\"wf\"><tr class=\"h\"><td>序号</td><td>违法时间</td><td>违法地点</td><td>违法行为</td>"
				+ "<td>记分</td><td>罚款金额</td><td>处理情况</td><td>缴款情况</td><td>操作</td></tr>\n");
		for (int i = 0; i < ws.size(); i++) {
			String[] w = ws.get(i), c = code(w[4]);
			sb.append("<tr class=\"r\"><td>" + (i + 1) + "</td><td>" + w[2] + "</td><td>" + w[3] + "</td><td>"
					+ "<a onclick=\"show(this)\" style=\"cursor:pointer;\">" + c[2] + "</a>"
					+ "<input type=\"hidden\" name=\"_wfdm\" value=\"" + w[4] + "\" />"
					+ "<input type=\"hidden\" name=\"_xwyj\" value=\"" + c[4] + "\" />"
					+ "<input type=\"hidden\" name=\"_cfyj\" value=\"" + c[5] + "\" />" + "</td><td>" + w[6]
					+ "</td><td>" + w[5] + "</td><td>" + w[7] + "</td><td>" + w[8] + "</td><td>详情</td></tr>\n");
		}
		sb.append("</table>\n</body></html>");
		return response("text/html", UTF8, sb.toString(), null);
	}

	/** A driver's record, found by name, licence number and first-issue date, with the violations. */
	static byte[] driver(Map<String, String> f, String sid) {
		if (!captchaOk(sid, f.get("yzm"))) {
			StringBuilder page = new StringBuilder(alert("验证码错误！"));
			while (page.toString().getBytes(UTF8).length < 1164) {
				page.append(' ');
			}
			return response("text/html", UTF8, page.toString(), null);
		}
		String[] d = null;
		for (String[] r : rows("D")) {
			if (r[1].equals(f.get("xmm")) && r[2].equalsIgnoreCase(f.get("jszhph")) && r[4].equals(f.get("cclzrq"))) {
				d = r;
			}
		}
		if (d == null) {
			return response("text/html", UTF8,
					"<html><body>\n<table><tr class=\"r\"><td class=\"c\">没有找到符合条件的记录</td></tr></table>\n</body></html>", null);
		}
		String[] labels = { "驾驶证号", "状态", "有效期止", "初次领证日期", "签发日期", "累积记分", "清分日期", "准驾车型", "体检日期", "档案编号" };
		String[] values = { d[2], d[5], d[6], d[4], d[7], d[8], d[9], d[10], d[11], d[3] };
		StringBuilder sb = new StringBuilder("<html><body>\n<table class=\"jsr\"><tr class=\"r\"><td class=\"l\">姓名</td><td>" + d[1] + "</td>");
		for (int i = 0; i < labels.length; i++) {
			sb.append("<td class=\"l\">" + labels[i] + "</td><td>" + values[i] + "</td>");
		}
		sb.append("</tr></table>\n<table class=\"wf\"><tr class=\"h\"><td>序号</td><td>违法时间</td><td>违法地点</td>"
				+ "<td>违法行为</td><td>记分</td><td>罚款金额</td><td>缴款情况</td></tr>\n");
		int n = 0;
		for (String[] w : rows("DW")) {
			if (w[1].equals(d[2])) {
				sb.append("<tr class=\"r\"><td>" + (++n) + "</td><td>" + w[2] + "</td><td>" + w[3] + "</td><td>"
						+ code(w[4])[2] + "</td><td>" + w[6] + "</td><td>" + w[5] + "</td><td>" + w[7] + "</td></tr>\n");
			}
		}
		sb.append("</table>\n</body></html>");
		return response("text/html", UTF8, sb.toString(), null);
	}

	/** The page of one violation code. */
	static byte[] codepage(String dm) {
		String[] c = code(dm);
		StringBuilder sb = new StringBuilder("<html><body>\n<table>\n");
		if (!c[2].isEmpty()) {
			String[] labels = { "违法代码", "违法行为", "违法记分", "违法依据", "处罚依据" };
			for (int i = 0; i < labels.length; i++) {
				sb.append("<tr><td>" + labels[i] + "：</td><td><span class=\"font121\">&nbsp;" + c[i + 1] + "</span></td></tr>\n");
			}
		}
		sb.append("</table>\n</body>\n</html>\n");
		return response("text/html", GBK, sb.toString(), null);
	}

	/** The mobile page: a session cookie and the form's weifa_troning token. */
	static byte[] hbpage() {
		String sid = newid();
		byte[] b = new byte[9];
		random.nextBytes(b);
		String token = Base64.getUrlEncoder().encodeToString(b) + "/" + digits(6);
		tokens.put(token, sid);
		return response("text/html", GBK, "<html><body>\n<form method=\"post\" action=\"/index.php?m=service&c=index&a=weifa\">\n"
				+ "<input name=\"weifa_troning\" type=\"hidden\" value=\"" + token + "\"/>\n</form>\n</body></html>",
				"PHPSESSID=" + sid + "; path=/");
	}

	/** The mobile query: with a token the page gave, the records of the vehicle named by plate and engine. */
	static byte[] hbquery(Map<String, String> f) {
		if (!tokens.containsKey(f.getOrDefault("weifa_troning", ""))) {
			return response("text/plain", UTF8, "页面已过期，请刷新后重新查询", null);
		}
		for (String[] v : rows("V")) {
			if ((v[2] + v[3]).equals(f.get("hphm")) && v[4].equalsIgnoreCase(f.get("fdjh"))) {
				List<String[]> ws = violations(v);
				StringBuilder sb = new StringBuilder(v[2] + v[3] + " 违法记录" + ws.size() + "条\n");
				for (String[] w : ws) {
					sb.append(w[2] + "," + w[3] + "," + code(w[4])[2] + ",罚款" + w[5] + "元,记" + w[6] + "分;\n");
				}
				return response("text/plain", UTF8, sb.toString(), null);
			}
		}
		return response("text/plain", UTF8, "车辆信息不符", null);
	}

	/** One table a record: its number, the twelve fields, and a link to its detail page. */
	static String recordtables(String[] v) {
		StringBuilder sb = new StringBuilder();
		List<String[]> ws = violations(v);
		for (int i = 0; i < ws.size(); i++) {
			String[] w = ws.get(i), c = code(w[4]);
			String[] cells = { String.valueOf(i + 1), v[2] + v[3], v[6], w[2], w[3], c[2], w[5], w[6], w[4], c[4], c[5],
					w[7], w[8] };
			sb.append(RECORD_TABLE + "\n<tr class=\"r\">");
			for (String cell : cells) {
				sb.append("<td class=\"c\">" + cell + "</td>");
			}
			sb.append("<td><a href=\"/xxfw/showWfxxDetail.action?id=" + rows("W").indexOf(w) + "\">详情</a></td></tr>\n</table>\n");
		}
		return sb.toString();
	}

	/** The DWR call: the records of the vehicle named by plate, type and engine in the session. */
	static byte[] dwr(String body) {
		Map<String, String> f = new HashMap<>();
		for (String l : body.split("\r\n")) {
			int e = l.indexOf('=');
			if (e > 0) {
				f.put(l.substring(0, e), l.substring(e + 1).replace("string:", ""));
			}
		}
		if (f.getOrDefault("httpSessionId", "").isBlank()) {
			return response("text/javascript", GBK, "//#DWR-REPLY\r\nalert('会话已过期，请重新提交');", null);
		}
		StringBuilder sb = new StringBuilder("//#DWR-REPLY\r\n");
		for (String[] v : rows("V")) {
			if (v[3].equals(f.get("c0-param0")) && v[5].equals(f.get("c0-param1")) && v[4].equalsIgnoreCase(f.get("c0-param2"))) {
				sb.append(recordtables(v));
			}
		}
		sb.append("dwr.engine._remoteHandleCallback('" + f.get("batchId") + "','0',null);\r\n");
		return response("text/javascript", GBK, sb.toString(), null);
	}

	/** The detail page of one record: its notice number and label/value cells. */
	static byte[] detail(int id) {
		if (id < 0 || id >= rows("W").size()) {
			return response("text/html", GBK, "<html><body>\n没有该记录\n线下缴费支持\n</body></html>", null);
		}
		String[] w = rows("W").get(id), c = code(w[4]), v = null;
		for (String[] r : rows("V")) {
			if ((r[1] + r[3]).equals(w[1])) {
				v = r;
			}
		}
		String[] labels = { "号牌号码", "号牌种类", "违法时间", "违法地点", "违法行为", "违法代码", "罚款金额", "违法记分", "处理情况",
				"缴款情况", "违法依据", "处罚依据" };
		String[] values = { v[2] + v[3], v[6], w[2], w[3], c[2], w[4], w[5], w[6], w[7], w[8], c[4], c[5] };
		StringBuilder sb = new StringBuilder("<html><body>\n<form method=\"post\" action=\"/xxfw/pay.action\">\n"
				+ "<input type=\"hidden\" value='" + "3502" + w[2].substring(0, 10).replace("-", "") + String.format("%04d", id)
				+ "' name=\"xmjjBChinapay.billNo\" />\n<table class=\"detail\">\n"
				+ "<tr class=\"t\"><td>违法信息</td><td>&nbsp;</td><td>&nbsp;</td></tr>\n");
		for (int i = 0; i < labels.length; i++) {
			sb.append("<tr class=\"r\"><td class=\"l\">" + labels[i] + "：</td><td>" + values[i] + "</td></tr>\n");
		}
		sb.append("</table>\n</form>\n<div>线下缴费支持：各交通银行网点</div>\n</body></html>");
		return response("text/html", GBK, sb.toString(), null);
	}
}
