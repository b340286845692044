package com.mivorio.dev462136.app546291;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {

	/** The stored stamp, in UTC, so that stamps sort as text. */
	private static final String STAMP = "yyyy-MM-dd HH:mm:ss.SSS";
	/** RSS dates (RFC 822), with and without the day name. */
	private static final String[] FORMATS = { STAMP, "EEE, d MMM yyyy HH:mm:ss Z", "d MMM yyyy HH:mm:ss Z" };

	private static SimpleDateFormat format(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	public static String getCurrentDate() {
		return format(STAMP).format(new Date());
	}

	/**
	 * Returns null for text in none of the known forms.
	 */
	public static Date parse(String text) {
		for (String pattern : FORMATS) {
			try {
				return format(pattern).parse(text.trim());
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}

	/**
	 * A relative text such as "2 hours ago".
	 */
	public static String formatElapsed(Date then, Date now) {
		return android.text.format.DateUtils.getRelativeTimeSpanString(then.getTime(), now.getTime(),
				android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
	}
}
