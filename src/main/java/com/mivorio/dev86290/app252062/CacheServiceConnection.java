/*
 * Connects the screen to the audio cache service. On connect it stores the service and points it
 * at the "Podcast4511_cache.dat" cache file, which EpisodeCacheConnection also selects. It turns
 * auto-play on when the playback service holds the same playlist, hands the service to the list
 * adapter and starts the cache status task. On disconnect it nulls the service on both the screen
 * and the adapter.
 */
package com.mivorio.dev86290.app252062;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection
  implements ServiceConnection
{
  CacheServiceConnection(Podcast4511 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    this.podcast.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
    this.podcast.audioCacheServiceBound = true;
    this.podcast.audioCacheService.selectCacheFile("Podcast4511_cache.dat");
    if ((this.podcast.audioService != null) && (this.podcast.playlist != null) && (this.podcast.playlist.isSame(this.podcast.audioService.getPlaylist())))
    {
      this.podcast.audioService.setAutoPlay(true);
    }
    PodcastListAdapter adapter = (PodcastListAdapter)this.podcast.getListAdapter();
    if (adapter != null)
      adapter.setAudioCacheService(this.podcast.audioCacheService);
    this.podcast.startCacheStatusTask();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    this.podcast.audioCacheServiceBound = false;
    this.podcast.audioCacheService = null;
    PodcastListAdapter adapter = (PodcastListAdapter)this.podcast.getListAdapter();
    if (adapter != null)
      adapter.setAudioCacheService(null);
  }

  private final Podcast4511 podcast;
}
