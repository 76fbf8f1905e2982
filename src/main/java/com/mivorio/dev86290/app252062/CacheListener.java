/*
 * Callback invoked when the cache status of a uri changes.
 */
package com.mivorio.dev86290.app252062;

public interface CacheListener {
	void statusChanged(String uri, CacheStatus status);
}
