package com.mivorio.dev86290.app252062;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the dates of feeds and tags: RSS (RFC 822) and ISO 8601.
 */
public final class DateParser {
	private static final String[] FORMATS = { "EEE, d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm:ss z",
			"EEE, d MMM yyyy HH:mm Z", "EEE, d MMM yyyy HH:mm z", "d MMM yyyy HH:mm:ss Z", "d MMM yyyy HH:mm:ss z",
			"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mmZ", "yyyy-MM-dd'T'HH:mm:ss",
			"yyyy-MM-dd" };

	private DateParser() {
	}

	/**
	 * The date, or null when the text is in none of the formats.
	 */
	public static Date parse(String text) {
		if (text == null) {
			return null;
		}
		String value = text.trim();
		// ISO offsets "Z" and "+01:00" are written the RFC 822 way, "+0000" and "+0100".
		if (value.indexOf('T') == 10) {
			if (value.endsWith("Z")) {
				value = value.substring(0, value.length() - 1) + "+0000";
			} else {
				value = value.replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
			}
		}
		for (int i = 0; i < FORMATS.length; i++) {
			SimpleDateFormat format = new SimpleDateFormat(FORMATS[i], Locale.US);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(value, position);
			// The whole text must be read, so a date-only format does not take a date and time.
			if (date != null && position.getIndex() == value.length()) {
				return date;
			}
		}
		return null;
	}
}
