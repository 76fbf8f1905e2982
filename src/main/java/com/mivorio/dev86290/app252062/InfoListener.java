/*
 * When asset metadata arrives with usable info, replaces the service's current item with a copy
 * that carries the new title, then refreshes now-playing and calls notifyItemChanged.
 * onMediaInfoLoaded runs in every case.
 */
package com.mivorio.dev86290.app252062;

final class InfoListener implements MediaInfoListener {
	final AudioService service;

	InfoListener(final AudioService service) {
		this.service = service;
	}

	@Override
	public final void onMediaInfo(final MediaInfo info) {
		if (info != null && info != MediaInfo.empty()) {
			AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
			builder.title = info.getTitle();
			this.service.currentItem = builder.build();
			this.service.updateNowPlaying(this.service.getNowPlayingInfo());
			this.service.notifyItemChanged();
		}

		AudioService.onMediaInfoLoaded(this.service);
	}
}
