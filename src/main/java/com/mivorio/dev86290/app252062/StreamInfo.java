package com.mivorio.dev86290.app252062;

/**
 * The status of a live stream as its server's status page gives it (Shoutcast style).
 */
public final class StreamInfo {
	private static final StreamInfo EMPTY = new StreamInfo(0, 0, 0, 0, 0, 0, "");

	private final int currentListeners;
	private final int status;
	private final int peakListeners;
	private final int maxListeners;
	private final int uniqueListeners;
	private final int bitrate;
	private final String description;

	StreamInfo(int currentListeners, int status, int peakListeners, int maxListeners, int uniqueListeners,
			int bitrate, String description) {
		this.currentListeners = currentListeners;
		this.status = status;
		this.peakListeners = peakListeners;
		this.maxListeners = maxListeners;
		this.uniqueListeners = uniqueListeners;
		this.bitrate = bitrate;
		this.description = description;
	}

	/**
	 * The shared instance that stands for "no info".
	 */
	public static StreamInfo empty() {
		return EMPTY;
	}

	public final int getCurrentListeners() {
		return currentListeners;
	}

	public final int getStatus() {
		return status;
	}

	public final int getPeakListeners() {
		return peakListeners;
	}

	public final int getMaxListeners() {
		return maxListeners;
	}

	public final int getUniqueListeners() {
		return uniqueListeners;
	}

	public final int getBitrate() {
		return bitrate;
	}

	/**
	 * The title now playing.
	 */
	public final String getDescription() {
		return description;
	}
}
