/*
 * Passes each cache status change to the service's broadcastStatusChange first and then, when one
 * is set, to the service's own listener.
 */
package com.mivorio.dev86290.app252062;

final class CacheObserver implements CacheListener {
	final AudioCacheService service;

	CacheObserver(final AudioCacheService cacheService) {
		this.service = cacheService;
	}

	@Override
	public final void statusChanged(final String uri, CacheStatus status)  {
		this.service.broadcastStatusChange(uri, status);

		if (this.service.listener != null) {
			this.service.listener.statusChanged(uri, status);
		}

	}
}
