package com.mivorio.dev86290.app252062;

/**
 * Runs requestStreamMetadata for one uri when posted.
 */
final class MetadataRequestTask implements Runnable {
	final AudioService service;
	final String uri;

	MetadataRequestTask(final AudioService service, final String uri) {
		this.service = service;
		this.uri = uri;
	}

	public final void run() {
		this.service.requestStreamMetadata(this.uri);
	}
}
