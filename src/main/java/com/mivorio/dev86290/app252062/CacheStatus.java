package com.mivorio.dev86290.app252062;

import android.content.Context;

/**
 * State of one cached uri, as shown on the episode screen.
 */
public enum CacheStatus {
	NONE(R.string.cache_status_none),
	READY(R.string.cache_status_ready),
	QUEUED(R.string.cache_status_queued),
	DOWNLOADING(R.string.cache_status_downloading),
	DOWNLOADED(R.string.cache_status_downloaded),
	CANCELLED(R.string.cache_status_cancelled),
	ERROR(R.string.cache_status_error),
	PLAYING(R.string.cache_status_playing),
	PAUSED(R.string.cache_status_paused),
	STOPPED(R.string.cache_status_stopped),
	STREAMING(R.string.cache_status_streaming);

	private final int textId;

	CacheStatus(int textId) {
		this.textId = textId;
	}

	public CharSequence getText(Context context) {
		return context.getText(textId);
	}
}
