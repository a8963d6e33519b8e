/*
 * Pins the expected results of three helpers: day arithmetic on yyyy-MM-dd strings across month,
 * year and leap-day edges; phone checks by length, digits and prefix; and picking share text out
 * of post HTML.
 */
package com.app.skzq.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilRulesTest {

	@Test
	public void dayBeforeAndAfterCrossMonthAndYearEnds() {
		assertEquals("2015-12-31", DateFormatUtils.getDayBefore("2016-01-01"));
		assertEquals("2016-02-29", DateFormatUtils.getDayBefore("2016-03-01"));
		assertEquals("2017-01-01", DateFormatUtils.getDayAfter("2016-12-31"));
		assertEquals("2016-03-01", DateFormatUtils.getDayAfter("2016-02-29"));
		// A string that does not parse is expected to give an empty string rather than throw.
		assertEquals("", DateFormatUtils.getDayAfter("not a date"));
	}

	@Test
	public void phoneNumbersNeedElevenDigitsAndAKnownPrefix() {
		assertTrue(ValidationUtils.isPhoneNumber("13812345678"));
		assertTrue(ValidationUtils.isPhoneNumber("18812345678"));
		// Eleven digits are not enough on their own: a 12 prefix is expected to fail while 13 and
		// 18 pass.
		assertFalse(ValidationUtils.isPhoneNumber("12812345678"));
		assertFalse(ValidationUtils.isPhoneNumber("1381234567"));
		assertFalse(ValidationUtils.isPhoneNumber("1381234567a"));
	}

	@Test
	public void shareTextIsTheFirstStyledParagraphWithText() {
		String style = "color:#646464;font-size:16px;line-height:1.5";
		// The first styled paragraph is empty, so the expected text is the next styled one; a
		// paragraph without that exact style yields an empty string.
		String html = "<p>intro</p><p style=\"" + style + "\"></p><p style=\"" + style + "\">第一段 text</p><p style=\"" + style + "\">second</p>";
		assertEquals("第一段 text", ShareUtils.extractParagraphText(html));
		assertEquals("", ShareUtils.extractParagraphText("<p>plain</p>"));
	}
}
