package com.mivorio.dev86290.app252062;

/**
 * A playlist's own fields, apart from its tracks.
 */
public final class PlaylistInfo {
	String id = "";
	String title = "";
	String folder = "";
	String className = "";
	int currentIndex = -1;
	RepeatMode repeatMode = RepeatMode.OFF;
	ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
	int position;
	PlaybackState playbackState = PlaybackState.Stopped;
}
