/*
 * Fixes a key at construction so that a later run requests metadata for that key, even if the
 * service's current item has changed since.
 */
package com.mivorio.dev86290.app252062;

/**
 * Runs requestStreamMetadata for one key when posted.
 */
final class MetadataRequestTask implements Runnable {
	final AudioService service;
	final String key;

	MetadataRequestTask(final AudioService service, final String key) {
		this.service = service;
		this.key = key;
	}

	public final void run() {
		this.service.requestStreamMetadata(this.key);
	}
}
