/*
 * Finishes a cache file delete for one uri. On success it clears the uri's downloaded flag, sets
 * its status back to READY and broadcasts the deletion. On failure it broadcasts an error naming
 * the file.
 */
package com.mivorio.dev86290.app252062;

final class DeleteTask implements DeleteListener {
	final AudioCacheService service;
	final String key;
	final String fileName;

	DeleteTask(final AudioCacheService cacheService, final String uri, final String fileName) {
		this.service = cacheService;
		this.key = uri;
		this.fileName = fileName;
	}

	@Override
	public final void onDeleteFinished(final boolean success) {
		if (success) {
			this.service.cache.setFlag(this.key, false);
			this.service.cache.setStatus(this.key, CacheStatus.READY);
			this.service.broadcastDeleted(this.key, this.fileName);
		} else {
			this.service.broadcastErrorMessage(this.key, "Unable to delete file: \'" + this.fileName + "\'");
		}

	}
}
