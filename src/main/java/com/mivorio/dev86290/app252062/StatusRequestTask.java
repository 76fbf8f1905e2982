/*
 * Fixes a key so that a later run calls requestStreamStatus for it on the audio service.
 */
package com.mivorio.dev86290.app252062;

final class StatusRequestTask implements Runnable {
	final AudioService service;
	final String key;

	StatusRequestTask(final AudioService service, final String key) {
		this.service = service;
		this.key = key;
	}

	public final void run() {
		this.service.requestStreamStatus(this.key);
	}
}
