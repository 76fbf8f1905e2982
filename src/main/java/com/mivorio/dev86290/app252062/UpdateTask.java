/*
 * Runnable that calls update on the audio service when run.
 */
package com.mivorio.dev86290.app252062;

final class UpdateTask implements Runnable {
	final AudioService service;

	UpdateTask(final AudioService service) {
		this.service = service;
	}

	public final void run() {
		this.service.update();
	}
}
