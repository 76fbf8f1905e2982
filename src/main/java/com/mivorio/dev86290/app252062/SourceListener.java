/*
 * Handles stream metadata for the audio service and schedules the next metadata request. A usable
 * title, or failing that a usable resetTitle, replaces the current item's title when it differs.
 * Only a usable title counts as found. Anything else increments the service's retry count and
 * switches to a retry delay.
 */
package com.mivorio.dev86290.app252062;

final class SourceListener implements StreamMetadataListener {
	final AudioService service;

	SourceListener(final AudioService service) {
		this.service = service;
	}

	@Override
	public final void onMetadata(final String title, final String resetTitle)  {
		long delay = 10000;

		boolean isConnected = NetworkUtils.isConnected(this.service);
		long minDelay = isConnected
				? AudioService.METADATA_INTERVAL_CONNECTED
				: AudioService.METADATA_INTERVAL_DISCONNECTED;

		// The base delay is at least 10000 ms: a 5000 ms interval gives 10000, and a 30000 ms
		// interval gives 30000.
		delay = minDelay < delay ? delay : minDelay;

		// An empty string or "unspecified" in any letter case counts as no title.
		if (title != null && !"".equals(title) && !"unspecified".equalsIgnoreCase(title)) {
			if (this.service.currentItem == null || !title.equals(this.service.currentItem.getTitle())) {
				AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
				builder.title = title;
				this.service.currentItem = builder.build();
				this.service.updateNowPlaying(this.service.getNowPlayingInfo());
				this.service.notifyItemChanged();
			}

			AudioService.onMetadataFound(this.service);
		} else {
			// resetTitle is applied only when the main title is missing.
			if (resetTitle != null && !"".equals(resetTitle) && !"unspecified".equalsIgnoreCase(resetTitle)) {
				if (this.service.currentItem == null || !resetTitle.equals(this.service.currentItem.getTitle())) {
					AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
					builder.title = resetTitle;
					this.service.currentItem = builder.build();
					this.service.updateNowPlaying(this.service.getNowPlayingInfo());
					this.service.notifyItemChanged();
				}
			}

			++this.service.metadataRetryCount;
			delay = isConnected
					? AudioService.METADATA_RETRY_DELAY_CONNECTED
					: AudioService.METADATA_RETRY_DELAY_DISCONNECTED;
			// Retry delays are capped, so a 90000 ms setting becomes 60000.
			delay = delay > 60000L ? 60000L : delay;
		}

		this.service.clearMetadataTask();
		int maxRetries = isConnected
				? AudioService.METADATA_RETRIES_CONNECTED
				: AudioService.METADATA_RETRIES_DISCONNECTED;
		// With a count starting at 0 and a limit of 3, the third miss in a row raises the count to
		// 3, and no further request is scheduled.
		if (this.service.metadataRetryCount < maxRetries) {
			this.service.requestStreamMetadata(this.service.currentItem.getId(), delay);
		}

		AudioService.onMetadataRequestFinished(this.service);
	}
}
