/*
 * Pins down DateUtils parsing, formatting, and the day and age texts, using local-time calendars
 * whose months count from 0, so 4 is May and 6 is July.
 */
package com.brivorix.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class DateUtilsTest {

	@Test
	public void recordScreenLabelParsesWithSeparatorsStripped() {
		// Parsing succeeds only if getFormatDate drops the slashes, space and colons, so that the
		// digits 20150512103000 match the pattern.
		Date date = DateUtils.getFormatDate("2015/05/12 10:30" + ":00", "yyyyMMddHHmmss");
		assertEquals(new GregorianCalendar(2015, 4, 12, 10, 30).getTime(), date);
		assertEquals("2015/05/12 10:30", DateUtils.getFormattedString(date, "yyyy/MM/dd HH:mm"));
		assertNull(DateUtils.getFormatDate("not a date", "yyyyMMddHHmmss"));
		assertEquals("", DateUtils.getFormattedString(null, "yyyy/MM/dd"));
	}

	@Test
	public void avosTextIsUtc() {
		Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		utc.clear();
		// The Z text is UTC, so the expected time is built in UTC and the test passes in any
		// device zone.
		utc.set(2015, 4, 12, 2, 30, 5);
		assertEquals(utc.getTime(), DateUtils.avosStrToDate("2015-05-12T02:30:05.000Z"));
		assertNull(DateUtils.avosStrToDate("2015-05-12"));
	}

	@Test
	public void sameDayIgnoresTime() {
		assertTrue(DateUtils.isSameDay(new GregorianCalendar(2015, 4, 12, 0, 1).getTime(),
				new GregorianCalendar(2015, 4, 12, 23, 59).getTime()));
		assertFalse(DateUtils.isSameDay(new GregorianCalendar(2015, 4, 12, 23, 59).getTime(),
				new GregorianCalendar(2015, 4, 13, 0, 1).getTime()));
	}

	@Test
	public void dayTexts() {
		Calendar c = Calendar.getInstance();
		// Only the clock is moved, so the date stays today.
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 5);
		assertEquals("今天", DateUtils.getStortTimeState(c.getTime()));
		assertEquals("今天 09:05", DateUtils.getTimeState(c.getTime(), null));
		c.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals("昨天", DateUtils.getStortTimeState(c.getTime()));
		assertEquals("昨天 09:05", DateUtils.getTimeState(c.getTime(), null));
		assertEquals("", DateUtils.getTimeState(null, ""));
		// A date long past shows as yyyy-MM-dd.
		assertEquals("2015-05-12", DateUtils.getStortTimeState(new GregorianCalendar(2015, 4, 12).getTime()));
	}

	@Test
	public void ageTexts() {
		// With now 2016-07-20: 2015-05-12 drops the days once a year is reached, 2016-05-12 is 2
		// months 8 days, and a date after now counts the days left to birth.
		Date now = new GregorianCalendar(2016, 6, 20).getTime();
		assertEquals("1岁2个月", DateUtils.getBirthdayState(new GregorianCalendar(2015, 4, 12).getTime(), now));
		assertEquals("2个月8天", DateUtils.getBirthdayState(new GregorianCalendar(2016, 4, 12).getTime(), now));
		assertEquals("5天", DateUtils.getBirthdayState(new GregorianCalendar(2016, 6, 15).getTime(), now));
		assertEquals("还有3天出生", DateUtils.getBirthdayState(new GregorianCalendar(2016, 6, 23).getTime(), now));
		assertEquals("", DateUtils.getBirthdayState(null, now));
	}
}
