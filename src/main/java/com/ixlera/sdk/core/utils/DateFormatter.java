package com.ixlera.sdk.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class converts Date to specified formatted String.
 */
public class DateFormatter {

	private Date date;

	/**
	 * Default constructor.
	 *
	 * @param date Date to format.
	 */
	public DateFormatter(Date date) {
		this.date = date;
	}

	/**
	 * Converts Date to ISO8601 String format.
	 *
	 * @return Date in ISO8601 String format.
	 */
	public String formatIso() {
		// The 'Z' means UTC, so the date is formatted in UTC, with Latin digits.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat.format(date);
	}

	/**
	 * Converts Date to specified date format.
	 *
	 * @param format Date format pattern.
	 * @return Date in specified format.
	 */
	public String format2(String format) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
		// uses the device's default locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(date);
	}

}
