/*
 * Pulls text out of HTML pages by plain substring search, with a helper that flattens table markup
 * first.
 */
package com.landerex;

import java.util.ArrayList;
import java.util.List;

/**
 * Lookups in the text of a page.
 */
public class str {

	/**
	 * The text between the first begin and the next end after it, or "" when either is missing.
	 */
	public String getStr(String s, String begin, String end) {
		int i = s.indexOf(begin);
		if (i < 0) {
			return "";
		}
		// The search for end starts after begin, so getStr("<b>x</b>", "<b>", "</b>") gives "x".
		i += begin.length();
		int j = s.indexOf(end, i);
		if (j < 0) {
			return "";
		}
		return s.substring(i, j);
	}

	/**
	 * Every piece between begin and the next end, in order.
	 */
	public static List<String> getArrayStr(String s, String begin, String end) {
		List<String> list = new ArrayList<String>();
		int i = s.indexOf(begin);
		while (i > -1) {
			i += begin.length();
			int j = s.indexOf(end, i);
			if (j < 0) {
				break;
			}
			list.add(s.substring(i, j));
			// The next begin is sought after this end. A begin with no end after it stops the
			// loop, and the pieces found so far are kept.
			i = s.indexOf(begin, j + end.length());
		}
		return list;
	}

	/**
	 * Drops line breaks and tabs, and turns every tr and td tag with attributes into a bare one.
	 * Everything inside a cell stays.
	 */
	public String getSimpleStr(String s) {
		// E.g. "<TD class=a>1</TD>" becomes "<td>1</td>"; the closing-tag replacements fold the
		// tag's case to lower.
		return s.replace("\r", "").replace("\n", "").replace("\t", "")
				.replaceAll("(?i)<tr[^>]*>", "<tr>").replaceAll("(?i)</tr>", "</tr>")
				.replaceAll("(?i)<td[^>]*>", "<td>").replaceAll("(?i)</td>", "</td>");
	}

	public String getdriverinfoSimple(String s) {
		return getSimpleStr(s);
	}

	public String getSimpleStr111(String s) {
		return getSimpleStr(s);
	}
}
