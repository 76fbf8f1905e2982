/*
 * Repeat setting stored in PlaylistInfo; OFF is the default there.
 */
package com.mivorio.dev86290.app252062;

public enum RepeatMode {
	OFF,
	ONE_TRACK,
	ALL_TRACKS;
}
