package com.mivorio.dev86290.app252062;

/**
 * Who moves the playlist on: the user, or the end of a track.
 */
public enum AdvanceSource {
	MANUAL,
	COMPLETION;
}
