/*
 * Checks, under Robolectric so that Android classes and an application context exist, the text
 * helpers the jobs rely on: marker lookups and tag trimming, parsing of a twelve-field record
 * string, the picker built on the application context, and date checks. Each test builds its own
 * objects and asserts only on returned values, so the tests share no state and their order does
 * not matter.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void pageLookups() {
		str s = new str();
		assertEquals("b", s.getStr("a[b]c[d]", "[", "]"));
		// A start marker with no closing marker after it is expected to give the empty string, not
		// null and not the tail "b".
		assertEquals("", s.getStr("a[b", "[", "]"));
		assertEquals("", s.getStr("abc", "[", "]"));
		// Every closed pair is collected in order; the trailing "[f" has no "]" and is left out of
		// the list.
		assertEquals(Arrays.asList("b", "d"), str.getArrayStr("a[b]c[d]e[f", "[", "]"));
		String cell = "<a style=\"cursor:pointer;\">闯红灯</a><input type=\"hidden\" name=\"_wfdm\" value=\"1625\" />";
		// Only the tr and td tags lose their attributes and become lower case, and the CR, LF and
		// tab between tags go away; the a and input tags inside the cell keep their attributes
		// unchanged.
		assertEquals("<tr><td>1</td><td>" + cell + "</td></tr>",
				s.getSimpleStr("<tr class=\"r\">\r\n\t<td class=\"c\">1</td><TD>" + cell + "</td>\n</TR>"));
	}

	@Test
	public void recordTakesExactlyTwelveParts() {
		// Each of the twelve fields is followed by the separator, the last one included.
		String twelve = "京A1<#>小型汽车<#>2026-01-01<#>路口<#>闯红灯<#>200<#>6<#>1625<#>依据一<#>依据二<#>未处理<#>未缴款<#>";
		wfinfo wf = new wfinfo();
		assertTrue(wf.setvalue(twelve));
		assertEquals("200", wf.getvalue("违法金额"));
		assertEquals("未缴款", wf.getvalue(11));
		assertTrue(new wfinfo().setvalue(wf.getSaveValue()));
		// Dropping the last field and its separator leaves eleven parts, which must be refused.
		assertFalse(new wfinfo().setvalue(twelve.replace("未缴款<#>", "")));
		// Dropping only the text leaves an empty twelfth field, which is also expected to be
		// refused.
		assertFalse(new wfinfo().setvalue(twelve.replace("未缴款", "")));
	}

	@Test
	public void regionCodesAndCharacters() {
		sf picker = new sf(RuntimeEnvironment.getApplication());
		assertEquals("闽", picker.getHZ("35D12345"));
		assertEquals("99", picker.getHZ("99A12345"));
		picker.setValue("35D");
		assertEquals("35D", picker.getValue());
		assertEquals("闽D", picker.getcurrentvalue());
		picker.setValue("99Z");
		assertEquals("35Z", picker.getValue());
	}

	@Test
	public void dateFormat() {
		system sys = new system();
		// Single-digit month and day are accepted, and the leap day of 2012 counts as a real date.
		assertTrue(sys.IsDateFormat("2010-1-1"));
		assertTrue(sys.IsDateFormat("2012-02-29"));
		// February 30, month 13, trailing characters and the empty string must all be refused.
		assertFalse(sys.IsDateFormat("2010-2-30"));
		assertFalse(sys.IsDateFormat("2010-13-1"));
		assertFalse(sys.IsDateFormat("2010-1-1x"));
		assertFalse(sys.IsDateFormat(""));
	}
}
