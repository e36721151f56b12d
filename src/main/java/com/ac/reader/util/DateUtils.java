package com.ac.reader.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Patterns are formatted and parsed in the device's time zone, with an English
 * locale so that numbers and the Gregorian calendar are used whatever the device language.
 */
public class DateUtils {

	public static final Locale SYSTEM_LOCALE = Locale.US;

	/** Display form of topic and inbox times. */
	public static final String PANTIP_DATETIME_FORMAT = "dd/MM/yyyy HH:mm";

	/**
	 * The inbox "iso_time" (UTC, e.g. 2024-03-05T03:00:00.000Z; the rest after the seconds is
	 * ignored). It is read as a local time and PantipInboxListAdaptor then adds the zone offset,
	 * which together give the local time of that UTC instant.
	 */
	public static final String ISO8601_PT_INBOX_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static Date getDate() {
		return new Date();
	}

	public static Date getCurrentDateTime() {
		return new Date();
	}

	/** Today at 00:00 local time. */
	public static Calendar getCurrentCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/** "yyyy-MM-dd HH:mm:ss", the form stored in the audit table. */
	public static String dateToString(Date date) {
		return dateToString(date, SYSTEM_LOCALE, DATETIME_FORMAT);
	}

	public static String dateToString(Date date, Locale locale, String pattern) {
		return new SimpleDateFormat(pattern, locale).format(date);
	}

	public static Date formatStringToDate(String value, Locale locale, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern, locale).parse(value);
	}
}
