/*
 * Connects an episode screen to the audio cache service. On connect it selects the shared cache
 * file and shows the cache status of the track at currentTrackIndex. It restores that track's
 * saved progress unless the playback service is already on this same track in the same playlist,
 * in which case the live position is kept. Menu items are refreshed only when a playlist exists.
 * Disconnect clears the bound flag and the service reference.
 */
package com.mivorio.dev86290.app252062;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeCacheConnection
  implements ServiceConnection
{
  EpisodeCacheConnection(Podcast4511_Episode episode)
  {
    this.episode = episode;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    this.episode.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
    // cacheBound is set before the null check, so it is set even when the binder returned no
    // service.
    this.episode.cacheBound = true;
    if (this.episode.audioCacheService == null)
      return;
    this.episode.audioCacheService.selectCacheFile("Podcast4511_cache.dat");
    if (this.episode.playlist != null)
    {
      AudioItem item = this.episode.playlist.getItem(this.episode.currentTrackIndex);
      if (item != null)
      {
        this.episode.updateCacheStatus(item.getUrl());
        if (this.episode.audioService != null)
        {
          boolean samePlaylist = this.episode.playlist.isSame(this.episode.audioService.getPlaylist());
          // A different playlist, or another index in the same one, leaves onThisTrack false, so
          // the saved progress is restored.
          boolean onThisTrack = false;
          if (samePlaylist)
          {
            if (this.episode.audioService.getCurrentIndex() == this.episode.currentTrackIndex)
              onThisTrack = true;
          }
          if (!onThisTrack)
            this.episode.restoreCachedProgress(item.getUrl());
        }
        else
        {
          this.episode.restoreCachedProgress(item.getUrl());
        }
      }
      this.episode.updateCacheMenuItems();
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    this.episode.cacheBound = false;
    this.episode.audioCacheService = null;
  }

  private final Podcast4511_Episode episode;
}
