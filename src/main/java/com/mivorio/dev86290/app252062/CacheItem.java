package com.mivorio.dev86290.app252062;

/**
 * One uri's entry in the audio cache.
 */
public class CacheItem {
	int position = -1;
	CacheStatus status = CacheStatus.NONE;
	String path = "";
	String alias = "";
	boolean downloaded;

	public static CacheItem empty() {
		return new CacheItem();
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public CacheStatus getStatus() {
		return status;
	}
}
