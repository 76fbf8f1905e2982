package com.mivorio.dev86290.app252062;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects the episode screen to the cache service and restores the saved state of the current
 * track.
 */
final class EpisodeCacheConnection
  implements ServiceConnection
{
  EpisodeCacheConnection(Podcast4511_Episode paramPodcast4511_Episode)
  {
    this.episode = paramPodcast4511_Episode;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    this.episode.audioCacheService = (AudioCacheService)((ServiceBinder)paramIBinder).getService();
    // cacheBound is set even when the service turns out null.
    this.episode.cacheBound = true;
    if (this.episode.audioCacheService == null)
      return;
    // Same cache file name as the list screen's connection.
    this.episode.audioCacheService.selectCacheFile("Podcast4511_cache.dat");
    if (this.episode.playlist != null)
    {
      AudioItem localAudioItem = this.episode.playlist.getItem(this.episode.currentTrackIndex);
      if (localAudioItem != null)
      {
        this.episode.updateCacheStatus(localAudioItem.getUrl());
        if (this.episode.audioService != null)
        {
          boolean bool1 = this.episode.playlist.isSame(this.episode.audioService.getPlaylist());
          boolean bool2 = false;
          if (bool1)
          {
            int i = this.episode.audioService.getCurrentIndex();
            int j = this.episode.currentTrackIndex;
            bool2 = false;
            if (i == j)
              bool2 = true;
          }
          // Saved progress is restored only when the player is not on this track; otherwise the
          // live position applies.
          if (!bool2)
            this.episode.restoreCachedProgress(localAudioItem.getUrl());
        }
        else
        {
          this.episode.restoreCachedProgress(localAudioItem.getUrl());
        }
      }
      // The menu is refreshed even when no item exists at the current index.
      this.episode.updateCacheMenuItems();
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    this.episode.cacheBound = false;
    this.episode.audioCacheService = null;
  }

  private final Podcast4511_Episode episode;
}
