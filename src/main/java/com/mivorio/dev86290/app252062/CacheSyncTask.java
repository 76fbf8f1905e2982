/*
 * Reconciles the cache service's per-URL records with the screen's playlist in the background and
 * returns whether any record changed. For each item it clears the downloaded flag when external
 * storage is not mounted or the file check fails. With a playback service bound, it also starts
 * queued downloads when online, moves stale PLAYING or STREAMING entries to STOPPED, and stamps
 * the current item with STREAMING, PLAYING or PAUSED. Cancellation is checked between items and
 * suppresses the adapter refresh.
 */
package com.mivorio.dev86290.app252062;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.BaseAdapter;

final class CacheSyncTask extends AsyncTask
{
  public CacheSyncTask(Podcast4511 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    boolean changed = false;
    if ((this.podcast.playlist != null) && (this.podcast.audioCacheService != null))
    {
      String state = Environment.getExternalStorageState();
      boolean storageAvailable;
      // Read-only mounts count as available; any other storage state causes every downloaded flag
      // in the playlist to be cleared below.
      if ((Environment.MEDIA_MOUNTED.equals(state)) || (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)))
        storageAvailable = true;
      else
        storageAvailable = false;
      boolean connected = NetworkUtils.isConnected();
      if (this.podcast.audioService != null)
      {
        boolean samePlaylist = this.podcast.playlist.isSame(this.podcast.audioService.getPlaylist());
        // When the service is on another playlist, currentItem is AudioItem.empty(), and isCurrent
        // is further gated by samePlaylist below.
        AudioItem currentItem = samePlaylist ? this.podcast.audioService.getCurrentItem() : AudioItem.empty();
        int i = this.podcast.playlist.size();
        changed = false;
        // A cancel stops the loop early; changed then covers only the items already visited, and
        // onPostExecute ignores it anyway.
        for (int j = 0; (j < i) && (!isCancelled()); j++)
        {
          AudioItem item = this.podcast.playlist.getItem(j);
          if (item != null)
          {
            String url = item.getUrl();
            boolean isCurrent = item.matches(currentItem);
            if (this.podcast.audioCacheService.contains(url))
            {
              CacheItem cacheItem = this.podcast.audioCacheService.getItem(url);
              // Clear the downloaded flag when storage is unavailable or the file check fails
              if ((cacheItem.isDownloaded()) && ((!storageAvailable) || (!this.podcast.isDownloaded(url))))
              {
                this.podcast.audioCacheService.setFlag(url, false);
                changed = true;
              }
              CacheStatus status = cacheItem.getStatus();
              if ((connected) && (status == CacheStatus.QUEUED))
              {
                // A queued entry starts downloading only when the item is downloadable and has a
                // non-empty remote file; otherwise it stays QUEUED.
                if ((item.isDownloadable()) && (!item.getRemoteFile().isEmpty()))
                  this.podcast.audioCacheService.startDownload(item.getUrl(), false, false);
              }
              else if (((status == CacheStatus.PLAYING) || (status == CacheStatus.STREAMING)) && ((!samePlaylist) || (!isCurrent)))
              {
                // Example: an entry left PLAYING from an earlier track becomes STOPPED once the
                // service moves to another track, since isCurrent is then false.
                this.podcast.audioCacheService.setStatus(url, CacheStatus.STOPPED);
                changed = true;
              }
            }
            // This block sits outside the contains check, so the current item's status is written
            // even when it has no cache record yet.
            if ((samePlaylist) && (isCurrent))
            {
              if (this.podcast.audioService.isPlaying())
              {
                if (this.podcast.audioService.isStreaming())
                {
                  this.podcast.audioCacheService.setStatus(url, CacheStatus.STREAMING);
                  changed = true;
                }
                else
                {
                  this.podcast.audioCacheService.setStatus(url, CacheStatus.PLAYING);
                  changed = true;
                }
              }
              else if (this.podcast.audioService.isPaused())
              {
                this.podcast.audioCacheService.setStatus(url, CacheStatus.PAUSED);
                changed = true;
              }
            }
          }
        }
      }
      else
      {
        // Without a playback service, only the downloaded-flag check runs; statuses and queued
        // downloads are left as they are.
        int k = this.podcast.playlist.size();
        changed = false;
        for (int m = 0; (m < k) && (!isCancelled()); m++)
        {
          AudioItem item = this.podcast.playlist.getItem(m);
          if (item != null)
          {
            String url = item.getUrl();
            if ((this.podcast.audioCacheService.contains(url)) && (this.podcast.audioCacheService.getItem(url).isDownloaded())
                && ((!storageAvailable) || (!this.podcast.isDownloaded(url))))
            {
              this.podcast.audioCacheService.setFlag(url, false);
              changed = true;
            }
          }
        }
      }
    }
    return Boolean.valueOf(changed);
  }

  @Override
  protected final void onCancelled()
  {
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    Boolean changedEntries = (Boolean)result;
    // The list is redrawn only when the task was not cancelled and at least one record changed.
    if ((!isCancelled()) && (changedEntries.booleanValue()))
    {
      BaseAdapter adapter = (BaseAdapter)this.podcast.getListAdapter();
      if (adapter != null)
        adapter.notifyDataSetChanged();
    }
  }

  private final Podcast4511 podcast;
}
