package com.mivorio.dev86290.app252062;

/**
 * Kind of a track, from its type in the track types array: a video/ type is a video, a text/ type
 * a web page opened as a link, a type naming a stream a live stream, anything else audio.
 */
public enum TrackType {
	AUDIO,
	VIDEO,
	STREAM,
	LINK;

	public final boolean isLiveStream() {
		return this == STREAM;
	}

	static TrackType parse(String type) {
		String name = type.toLowerCase();
		if (name.startsWith("video/")) {
			return VIDEO;
		} else if (name.startsWith("text/")) {
			return LINK;
		} else if (name.indexOf("stream") >= 0) {
			return STREAM;
		}
		return AUDIO;
	}
}
