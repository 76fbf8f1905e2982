/*
 * Receives the song title a status page reports, or StreamStatus.empty() on failure.
 */
package com.mivorio.dev86290.app252062;

public interface StreamStatusListener {
	void onStreamStatus(StreamStatus status);
}
