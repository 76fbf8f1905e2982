/*
 * Does the same forwarding as CacheObserver, but through the loader receiver's service. Each
 * status change goes to broadcastStatusChange, then to the service listener when one is set.
 */
package com.mivorio.dev86290.app252062;

final class LoadObserver implements CacheListener {
	final AudioCacheService.AudioCacheLoaderReceiver receiver;

	LoadObserver(final AudioCacheService.AudioCacheLoaderReceiver cacheReceiver) {
		this.receiver = cacheReceiver;
	}

	@Override
	public final void statusChanged(final String key, final CacheStatus status)  {
		this.receiver.service.broadcastStatusChange(key, status);

		if (this.receiver.service.listener != null) {
			this.receiver.service.listener.statusChanged(key, status);
		}

	}
}
