package com.mivorio.dev86290.app252062;

/**
 * Player times as "m:ss" or "h:mm:ss", download sizes with a unit.
 */
public final class TimeFormat {
	private static final String[] UNITS = { "B", "KB", "MB", "GB" };

	private TimeFormat() {
	}

	/**
	 * Milliseconds, as the player and the seek bar count them.
	 */
	public static String formatTime(int millis) {
		return formatSeconds(millis / 1000);
	}

	/**
	 * Hours are shown only when there are any: 75 gives "1:15", 3675 "1:01:15".
	 */
	public static String formatSeconds(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		int hours = seconds / 3600;
		int minutes = (seconds / 60) % 60;
		int secs = seconds % 60;
		if (hours > 0) {
			return hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (secs < 10 ? "0" : "") + secs;
		}
		return minutes + ":" + (secs < 10 ? "0" : "") + secs;
	}

	/**
	 * format takes the size and its unit, e.g. "%.1f %s" gives "1.5 MB".
	 */
	public static String formatSize(long bytes, String format) {
		double size = bytes;
		int unit = 0;
		while (size >= 1024 && unit < UNITS.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format(format, size, UNITS[unit]);
	}

	/**
	 * format takes the two sizes as strings, e.g. "%1$s of %2$s".
	 */
	public static String formatProgress(long progress, long total, String format) {
		return String.format(format, formatSize(progress, "%.1f %s"), formatSize(total, "%.1f %s"));
	}

	/**
	 * Kilobytes, so that a byte count past the int range still fits a ProgressBar.
	 */
	public static int toProgressUnits(long bytes) {
		return (int) (bytes / 1024);
	}
}
