/*
 * Static helpers that turn text into numbers or a Date without throwing, and that reformat a time
 * string from one pattern to another. getFitFormatTime builds on parseDate and falls back to the
 * input text.
 */
package com.draronia.abwangpu.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lenient parsing: a null or malformed value gives the default instead of an exception.
 */
public final class StringUtils {

	private StringUtils() {}

	public static int parseInt(String s, int defaultValue) {
		try {
			// trim lets " 42 " give 42. A null s throws inside the try and so gives defaultValue,
			// as do "4.2" and any value outside the int range.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static long parseLong(String s, long defaultValue) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static double parseDouble(String s, double defaultValue) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * null when the text does not match the pattern.
	 */
	public static Date parseDate(String s, String pattern) {
		try {
			// A new SimpleDateFormat per call means callers on different threads never share one
			// formatter.
			return new SimpleDateFormat(pattern).parse(s.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Rewrites a time from one pattern to another, e.g. "09:30:00" from "HH:mm:ss" to "HH:mm"
	 * gives "09:30". Text that does not parse comes back as it is, and null gives "".
	 */
	public static String getFitFormatTime(String value, String fromPattern, String toPattern) {
		if (value == null) {
			return "";
		}
		Date date = parseDate(value, fromPattern);
		// For example, "9h30" with fromPattern "HH:mm:ss" fails to parse, so "9h30" comes back
		// unchanged.
		return date == null ? value : new SimpleDateFormat(toPattern).format(date);
	}
}
