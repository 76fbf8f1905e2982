package com.mivorio.dev86290.app252062;

/**
 * The song title a stream server reports; empty() is the sentinel for "no reply".
 */
public final class StreamStatus {
	private static final StreamStatus EMPTY = new StreamStatus("");

	private final String title;

	StreamStatus(String title) {
		this.title = title;
	}

	public static StreamStatus empty() {
		return EMPTY;
	}

	public final String getTitle() {
		return this.title;
	}
}
