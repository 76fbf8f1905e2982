package com.mivorio.dev86290.app252062;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.BaseAdapter;

/**
 * Background pass that reconciles cache entries with storage and player state; returns true when
 * any entry changed, so the list gets refreshed.
 */
final class CacheSyncTask extends AsyncTask
{
  public CacheSyncTask(Podcast4511 paramPodcast)
  {
    this.podcast = paramPodcast;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObjects)
  {
    boolean bool1 = false;
    if ((this.podcast.playlist != null) && (this.podcast.audioCacheService != null))
    {
      String str = Environment.getExternalStorageState();
      boolean bool2;
      // Storage mounted read-only still counts as available for the file checks.
      if ((Environment.MEDIA_MOUNTED.equals(str)) || (Environment.MEDIA_MOUNTED_READ_ONLY.equals(str)))
        bool2 = true;
      else
        bool2 = false;
      boolean bool3 = NetworkUtils.isConnected();
      if (this.podcast.audioService != null)
      {
        // The current item only applies when the service holds this playlist; otherwise
        // AudioItem.empty() is compared instead.
        boolean bool4 = this.podcast.playlist.isSame(this.podcast.audioService.getPlaylist());
        AudioItem localAudioItem1 = bool4 ? this.podcast.audioService.getCurrentItem() : AudioItem.empty();
        int i = this.podcast.playlist.size();
        bool1 = false;
        // isCancelled is checked per item, so a cancel takes effect between items.
        for (int j = 0; (j < i) && (!isCancelled()); j++)
        {
          AudioItem localAudioItem2 = this.podcast.playlist.getItem(j);
          if (localAudioItem2 != null)
          {
            String str1 = localAudioItem2.getUrl();
            boolean bool5 = localAudioItem2.matches(localAudioItem1);
            if (this.podcast.audioCacheService.contains(str1))
            {
              CacheItem localCacheItem = this.podcast.audioCacheService.getItem(str1);
              // Clear the downloaded flag when storage is unavailable or the file check fails
              if ((localCacheItem.isDownloaded()) && ((!bool2) || (!this.podcast.isDownloaded(str1))))
              {
                this.podcast.audioCacheService.setFlag(str1, false);
                bool1 = true;
              }
              CacheStatus localCacheStatus = localCacheItem.getStatus();
              // Queued items start downloading only while connected, and only when downloadable
              // with a non-empty remote file.
              if ((bool3) && (localCacheStatus == CacheStatus.QUEUED))
              {
                if ((localAudioItem2.isDownloadable()) && (!localAudioItem2.getRemoteFile().isEmpty()))
                  this.podcast.audioCacheService.startDownload(localAudioItem2.getUrl(), false, false);
              }
              else if (((localCacheStatus == CacheStatus.PLAYING) || (localCacheStatus == CacheStatus.STREAMING)) && ((!bool4) || (!bool5)))
              {
                this.podcast.audioCacheService.setStatus(str1, CacheStatus.STOPPED);
                bool1 = true;
              }
            }
            // The current item gets its live state; a stopped player leaves its status unchanged.
            if ((bool4) && (bool5))
            {
              if (this.podcast.audioService.isPlaying())
              {
                if (this.podcast.audioService.isStreaming())
                {
                  this.podcast.audioCacheService.setStatus(str1, CacheStatus.STREAMING);
                  bool1 = true;
                }
                else
                {
                  this.podcast.audioCacheService.setStatus(str1, CacheStatus.PLAYING);
                  bool1 = true;
                }
              }
              else if (this.podcast.audioService.isPaused())
              {
                this.podcast.audioCacheService.setStatus(str1, CacheStatus.PAUSED);
                bool1 = true;
              }
            }
          }
        }
      }
      else
      {
        // Without a playback service only the downloaded flags are checked.
        int k = this.podcast.playlist.size();
        bool1 = false;
        for (int m = 0; (m < k) && (!isCancelled()); m++)
        {
          AudioItem localAudioItem3 = this.podcast.playlist.getItem(m);
          if (localAudioItem3 != null)
          {
            String str2 = localAudioItem3.getUrl();
            if ((this.podcast.audioCacheService.contains(str2)) && (this.podcast.audioCacheService.getItem(str2).isDownloaded())
                && ((!bool2) || (!this.podcast.isDownloaded(str2))))
            {
              this.podcast.audioCacheService.setFlag(str2, false);
              bool1 = true;
            }
          }
        }
      }
    }
    return Boolean.valueOf(bool1);
  }

  @Override
  protected final void onCancelled()
  {
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Boolean localBoolean = (Boolean)paramObject;
    // A cancelled task never refreshes the adapter, even when entries changed.
    if ((!isCancelled()) && (localBoolean.booleanValue()))
    {
      BaseAdapter localBaseAdapter = (BaseAdapter)this.podcast.getListAdapter();
      if (localBaseAdapter != null)
        localBaseAdapter.notifyDataSetChanged();
    }
  }

  private final Podcast4511 podcast;
}
