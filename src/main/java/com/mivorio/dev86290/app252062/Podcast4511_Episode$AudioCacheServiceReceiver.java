/*
 * Listens for broadcasts from the audio cache service and reflects them on the episode screen
 * passed to its constructor. Each action is matched by exact string. Every branch except LOADED
 * first checks that the broadcast's URI or file extra equals the episode's current file URL, so
 * events for other episodes are dropped. The length check means an empty extra never matches the
 * empty URL getCurrentFileUrl returns when no track is shown. All work is done by calling back
 * into the episode: status text, cache menu items, the download progress bar, and, for autoplay, a
 * play request to the audio service.
 */
package com.mivorio.dev86290.app252062;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

public class Podcast4511_Episode$AudioCacheServiceReceiver extends BroadcastReceiver {

	/**
	 * Screen this receiver updates; all state it reads and changes lives there, and the receiver
	 * keeps none of its own.
	 */
	final Podcast4511_Episode episode;
	
	public Podcast4511_Episode$AudioCacheServiceReceiver(Podcast4511_Episode episode) {
		this.episode = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Reacts only when the loaded file has the same cache file name that the episode's onStop
		// saves to.
		if("com.mivorio.dev86290.app252062.AudioCache.broadcast.LOADED".equals(action)) {
			String filename = intent.getStringExtra(
					"com.mivorio.dev86290.app252062.extra.FILENAME");
			if(filename != null && filename.equals("Podcast4511_cache.dat")) {
				episode.updateCacheMenuItems();
			}
		} else if("com.mivorio.dev86290.app252062.AudioCache.broadcast.DOWNLOADING".equals(action)) {
			String fromUri = intent.getStringExtra(
					"com.mivorio.dev86290.app252062.extra.FROM_URI");
			if(fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentFileUrl())) {
				episode.updateCacheMenuItems();
			}
		} else if("com.mivorio.dev86290.app252062.AudioCache.broadcast.DOWNLOADED".equals(action)
				|| "com.mivorio.dev86290.app252062.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
			final String fromUri = intent.getStringExtra(
					"com.mivorio.dev86290.app252062.extra.FROM_URI");
			if(fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentFileUrl())) {
				// The progress bar is looked up lazily and stored on the episode, where the other
				// receivers reuse it; a layout without it leaves the field null and the hide is
				// skipped.
				if(episode.downloadProgress == null) {
					episode.downloadProgress = (ProgressBar)episode.findViewById(R.id.download_progress);
				}
				if(episode.downloadProgress != null) {
					episode.downloadProgress.setVisibility(View.GONE);
				}
				episode.updateCacheMenuItems();
				// Autoplay is off unless the broadcast sets the extra, so a plain download or an
				// already-in-cache notice only marks the file as downloaded.
				if(intent.getBooleanExtra(
						"com.mivorio.dev86290.app252062.extra.AUTOPLAY", false)) {
					Intent startAudioIntent = new Intent("com.mivorio.dev86290.app252062.audio.action.PLAY");
					episode.setStatusText(CacheStatus.PLAYING);
					// The cache entry gets a playback position only when the audio service is
					// bound; without it pos stays -1 and only the status is recorded. For example,
					// a service at position 42000 gives setItem(uri, 42000, PLAYING).
					if(episode.audioCacheService != null && episode.playlist != null) {
						int pos = episode.audioService != null
								? episode.audioService.getPosition() : -1;
						if(pos != -1) {
							episode.audioCacheService.setItem(
										fromUri, pos,
										CacheStatus.PLAYING);
						} else {
							episode.audioCacheService.setStatus(
									fromUri,
									CacheStatus.PLAYING);
						}
					}
					startAudioIntent.putExtra("com.mivorio.dev86290.app252062.extra.TRACK_INDEX",
							episode.currentTrackIndex);
					startAudioIntent.putExtra("com.mivorio.dev86290.app252062.extra.PLAYER_TYPE", 2);
					// Starts the service and binds to it if needed, asking it to play the
					// episode's current track index.
					episode.startAudioService(startAudioIntent);
                    
				} else {
					episode.setStatusText(CacheStatus.DOWNLOADED);
					if(episode.audioCacheService != null && episode.playlist != null) {
						int pos = episode.audioService != null
								? episode.audioService.getPosition() : -1;
						if(pos != -1) {
							episode.audioCacheService.setItem(
										fromUri, pos,
										CacheStatus.DOWNLOADED);
						} else {
							episode.audioCacheService.setStatus(
									fromUri,
									CacheStatus.DOWNLOADED);
						}
					}
				}
			}
		} else if("com.mivorio.dev86290.app252062.AudioCache.broadcast.DELETED".equals(action)) {
			String fromUri = intent.getStringExtra(
					"com.mivorio.dev86290.app252062.extra.FROM_URI");
			if(fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentFileUrl())) {
				episode.setStatusMessage(context.getString(R.string.status_deleted));
				if(episode.handler != null) {
					// Posts a CacheStateRunnable built on this receiver to run 4500 ms after the
					// deleted message appears.
					episode.handler.postDelayed(new CacheStateRunnable(this), 4500L);
				}
		        Toast.makeText(episode, context.getString(R.string.downloaded_file_deleted),
		        		Toast.LENGTH_LONG).show();
			}
		} else if("com.mivorio.dev86290.app252062.AudioCache.broadcast.CANCELLED".equals(action)) {
			String fromUri = intent.getStringExtra(
					"com.mivorio.dev86290.app252062.extra.FROM_URI");
			if(fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentFileUrl())) {
				episode.setStatusText(CacheStatus.CANCELLED);
				episode.updateCacheMenuItems();
			}
		} else if("com.mivorio.dev86290.app252062.AudioCache.broadcast.ERROR".equals(action)) {
			String fromUri = intent.getStringExtra(
					"com.mivorio.dev86290.app252062.extra.FROM_URI");
			if(fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentFileUrl())) {
				String error = intent.getStringExtra(
						"com.mivorio.dev86290.app252062.extra.ERROR_MESSAGE");
				// A non-empty message from the service is shown after an Error: prefix; a null or
				// empty one falls back to the ERROR status text.
				if(error != null && error.length() > 0) {
					episode.setStatusMessage("Error: " + error);
				} else {
					episode.setStatusText(CacheStatus.ERROR);
				}
				episode.updateCacheMenuItems();
			}
		} else if("com.mivorio.dev86290.app252062.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
			String filename = intent.getStringExtra(
					"com.mivorio.dev86290.app252062.extra.FILE");
			// This action carries the file under the FILE extra rather than FROM_URI, but it is
			// matched against the current URL in the same way.
			if(filename != null && filename.length() > 0 && filename.equals(episode.getCurrentFileUrl())) {
				String statusValue = intent.getStringExtra(
						"com.mivorio.dev86290.app252062.extra.STATUS");
				if(statusValue != null) {
					// The STATUS extra must be the exact name of a CacheStatus constant, since
					// Enum.valueOf throws IllegalArgumentException for any other string.
					CacheStatus status = CacheStatus.valueOf(statusValue);
					episode.setStatusText(status);
					episode.updateCacheMenuItems();
				}
			}
		}
	}
}
