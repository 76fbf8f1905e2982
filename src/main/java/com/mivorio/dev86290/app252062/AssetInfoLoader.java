/*
 * Reads the title, artist, album, year, duration and genre of an asset file with
 * MediaMetadataRetriever on a background thread. The result is delivered as a MediaInfo to a
 * listener on the UI thread. Only the first descriptor passed to execute is read. Read errors are
 * printed and become MediaInfo.empty(), and cancelling drops the listener so no result is
 * delivered afterwards.
 */
package com.mivorio.dev86290.app252062;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

public final class AssetInfoLoader extends AsyncTask implements CancelableTask {
    private MediaInfoListener listener;

    public AssetInfoLoader(MediaInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Callers must pass at least one descriptor. A null first entry skips the retriever and yields
     * MediaInfo.empty().
     */
    private static MediaInfo extractInfo(AssetFileDescriptor... descriptors) {
        if (descriptors[0] != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                AssetFileDescriptor descriptor = descriptors[0];
                // The start offset and length limit reading to this asset's range within the
                // descriptor's file.
                retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                // Artist falls back to the album artist when it is null.
                return new MediaInfoBuilder().setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                        .setArtist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null
                                ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
                                : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                        .setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                        .setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                        .setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                        .setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // The retriever is released on every path, including after the successful return
                // above.
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        // This is reached when the first descriptor is null or when either catch ran.
        return MediaInfo.empty();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The params array itself is cast, so at run time it must be an AssetFileDescriptor array.
        return extractInfo((AssetFileDescriptor[]) params);
    }

    @Override
    protected final void onCancelled() {
        this.listener = null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        MediaInfo assetInfo = (MediaInfo) result;
        // Delivery happens only when the task is not cancelled and still holds a listener.
        if (!this.isCancelled() && this.listener != null) {
            this.listener.onMediaInfo(assetInfo);
        }

    }
}
