package com.mivorio.dev86290.app252062;

/**
 * The names travel as the STATE broadcast extra and are read back with valueOf.
 */
public enum PlaybackState {
	Preparing,
	Playing,
	Paused,
	Stopped;
}
