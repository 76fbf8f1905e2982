/*
 * Handles a stream status result for the audio service. A non-empty title that differs from the
 * current item's replaces that title and refreshes now-playing. A usable title also schedules
 * another status request with a delay chosen by connectivity. A missing or empty title switches to
 * a metadata request for the stream source instead.
 */
package com.mivorio.dev86290.app252062;

final class ServiceResultListener implements StreamStatusListener {
	final AudioService service;

	ServiceResultListener(final AudioService service) {
		this.service = service;
	}

	@Override
	public final void onStreamStatus(final StreamStatus result) {
		this.service.clearStatusTask();
		String title = null;

		if (result != null && result != StreamStatus.empty()) {
			title = result.getTitle();
		}

		if (title != null && !"".equals(title)) {
			if (this.service.currentItem == null || !title.equals(this.service.currentItem.getTitle())) {
				AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
				builder.title = title;
				this.service.currentItem = builder.build();
				this.service.updateNowPlaying(this.service.getNowPlayingInfo());
				this.service.notifyItemChanged();
			}
			long delay = NetworkUtils.isConnected(this.service)
					? AudioService.STATUS_INTERVAL_CONNECTED
					: AudioService.STATUS_INTERVAL_DISCONNECTED;
			this.service.requestStreamStatus(this.service.currentItem.getId(), delay);
		} else if (this.service.streamSource != null) {
			this.service.requestStreamMetadata(this.service.streamSource.getId());
		}

	}
}
