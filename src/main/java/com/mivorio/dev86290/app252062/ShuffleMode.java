/*
 * Shuffle setting in PlaylistInfo; PlaylistExpander turns its boolean into SHUFFLE or SEQUENTIAL.
 */
package com.mivorio.dev86290.app252062;

public enum ShuffleMode {
	SEQUENTIAL,
	SHUFFLE;
}
