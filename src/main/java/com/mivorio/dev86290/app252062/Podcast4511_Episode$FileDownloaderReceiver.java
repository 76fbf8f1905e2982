/*
 * Turns file-downloader broadcasts into progress, cancel and error feedback on the episode screen.
 * Every branch ignores broadcasts whose FROM_URI is empty or differs from the episode's current
 * file URL. It then updates the status text, the download progress bar and the cache menu items.
 */
package com.mivorio.dev86290.app252062;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

public class Podcast4511_Episode$FileDownloaderReceiver extends BroadcastReceiver {

	final Podcast4511_Episode episode;
	
	public Podcast4511_Episode$FileDownloaderReceiver(Podcast4511_Episode episode) {
		this.episode = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if("com.mivorio.dev86290.app252062.FileDownloader.broadcast.PROGRESS".equals(action)) {
			String fromUri = intent.getStringExtra(
					"com.mivorio.dev86290.app252062.extra.FROM_URI");
			if(fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentFileUrl())) {
				long progress = intent.getLongExtra(
						"com.mivorio.dev86290.app252062.extra.PROGRESS_BYTES",
						0L);
				long total = intent.getLongExtra(
						"com.mivorio.dev86290.app252062.extra.TOTAL_BYTES", 
						0L);
				// With an unknown total (zero or a missing extra), only the byte count so far is
				// shown and the bar is left alone. With a known total, both values are converted
				// by TimeFormat.toProgressUnits before going to the bar.
				if(total > 0) {
	    			episode.setStatusMessage("Downloading " + 
	    					TimeFormat.formatProgress(progress, total,
	    							episode.getString(R.string.progress_size_format_string)));
					int curr = TimeFormat.toProgressUnits(progress);
					int tot = TimeFormat.toProgressUnits(total);
					
					if(episode.downloadProgress == null) {
						episode.downloadProgress = (ProgressBar)episode.findViewById(R.id.download_progress);
					}
					if(episode.downloadProgress != null) {
						episode.downloadProgress.setMax(tot);
						episode.downloadProgress.setProgress(curr);
						// The bar hides itself once the converted progress reaches the total. For
						// example, curr 100 of tot 100 gives GONE, while 40 of 100 stays VISIBLE.
						episode.downloadProgress.setVisibility(curr < tot ? View.VISIBLE : View.GONE);
					}
					
				} else {
	    			episode.setStatusMessage("Downloading " + TimeFormat.formatSize(progress, "%.1f %s"));
				}
				episode.updateCacheMenuItems();
			}
		} else if("com.mivorio.dev86290.app252062.FileDownloader.broadcast.CANCELLED".equals(action)) {
			String fromUri = intent.getStringExtra(
					"com.mivorio.dev86290.app252062.extra.FROM_URI");
			if(fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentFileUrl())) {
				episode.setStatusText(CacheStatus.CANCELLED);
				// The bar is hidden on cancel and on error so a partial bar does not stay on
				// screen; the lazy lookup fills the episode's shared downloadProgress field.
				if(episode.downloadProgress == null) {
					episode.downloadProgress = (ProgressBar)episode.findViewById(R.id.download_progress);
				}
				if(episode.downloadProgress != null) {
					episode.downloadProgress.setVisibility(View.GONE);
				}
				episode.updateCacheMenuItems();
			}
		} else if("com.mivorio.dev86290.app252062.FileDownloader.broadcast.ERROR".equals(action)) {
			String fromUri = intent.getStringExtra(
					"com.mivorio.dev86290.app252062.extra.FROM_URI");
			if(fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentFileUrl())) {
				String error = intent.getStringExtra(
						"com.mivorio.dev86290.app252062.extra.ERROR_MESSAGE");
				// This follows the same error text rule as the cache receiver: a non-empty message
				// gets an Error: prefix, and anything else falls back to the ERROR status text.
				if(error != null && error.length() > 0) {
					episode.setStatusMessage("Error: " + error);
				} else {
					episode.setStatusText(CacheStatus.ERROR);
				}
				if(episode.downloadProgress == null) {
					episode.downloadProgress = (ProgressBar)episode.findViewById(R.id.download_progress);
				}
				if(episode.downloadProgress != null) {
					episode.downloadProgress.setVisibility(View.GONE);
				}
				episode.updateCacheMenuItems();
			}
		}
	}
}
