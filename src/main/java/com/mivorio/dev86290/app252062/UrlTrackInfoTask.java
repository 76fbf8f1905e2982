/*
 * Loads a remote file's tags with MediaMetadataRetriever on a background thread and hands a
 * MediaInfo to the listener on the main thread. doInBackground takes the URL as its first
 * parameter and builds the result through MediaInfoBuilder. If the retriever throws a runtime
 * exception, it returns MediaInfo.empty() instead. onCancelled clears the listener, and
 * onPostExecute checks both the cancel flag and the listener, so a cancelled task never reports.
 */
package com.mivorio.dev86290.app252062;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the tags of a remote audio file off the main thread and reports them to the listener
 * unless cancelled.
 */
public final class UrlTrackInfoTask extends AsyncTask implements CancelableTask {
	private MediaInfoListener listener;

	public UrlTrackInfoTask(MediaInfoListener listener) {
		this.listener = listener;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// The URL form of setDataSource takes request headers; the empty map sends none.
			retriever.setDataSource((String) params[0], new HashMap());
			// Artist falls back to the album artist, as for assets.
			return new MediaInfoBuilder().setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
					.setArtist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null
							? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
							: retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
					.setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
					.setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
					.setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
					.setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
		} catch (RuntimeException e) {
			e.printStackTrace();
			return MediaInfo.empty();
		} finally {
			try {
				// Runs in every case, so a failed read still frees the retriever.
				retriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final void onCancelled() {
		this.listener = null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (!this.isCancelled() && this.listener != null) {
			this.listener.onMediaInfo((MediaInfo) result);
		}
	}
}
