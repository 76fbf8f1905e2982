package com.mivorio.dev86290.app252062;

/**
 * How an episode that is not cached yet is played: streamed, or downloaded first.
 */
public enum PlaybackMode {
	STREAM,
	DOWNLOAD;
}
