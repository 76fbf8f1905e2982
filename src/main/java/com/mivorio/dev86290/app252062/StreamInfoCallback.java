package com.mivorio.dev86290.app252062;

/**
 * Gets the status of a live stream; null or StreamInfo.empty() when there is none.
 */
public interface StreamInfoCallback {
	void onTrackInfo(StreamInfo info);
}
