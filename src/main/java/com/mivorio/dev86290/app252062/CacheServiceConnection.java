package com.mivorio.dev86290.app252062;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Wires the cache service into the list adapter on connect and detaches it on disconnect.
 */
final class CacheServiceConnection
  implements ServiceConnection
{
  CacheServiceConnection(Podcast4511 paramPodcast)
  {
    this.podcast = paramPodcast;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    this.podcast.audioCacheService = (AudioCacheService)((ServiceBinder)paramIBinder).getService();
    this.podcast.cacheBound = true;
    // Selects this screen's cache file before the service is used.
    this.podcast.audioCacheService.selectItem("Podcast4511_cache.dat");
    Podcast4511.access$4000();
    // Auto-play is enabled only when the service already holds this same playlist.
    if ((this.podcast.audioService != null) && (this.podcast.playlist != null) && (this.podcast.playlist.matches(this.podcast.audioService.getPlaylist())))
    {
      this.podcast.audioService.setAutoPlay(true);
    }
    PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter)this.podcast.getListAdapter();
    if (localPlaylistAdapter != null)
      localPlaylistAdapter.setCacheStore(this.podcast.audioCacheService);
    Podcast4511.access$5900(this.podcast);
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    this.podcast.cacheBound = false;
    Podcast4511.access$6400(this.podcast);
    Podcast4511.access$4000();
    // The adapter may not be set yet, in which case there is nothing to detach.
    PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter)this.podcast.getListAdapter();
    if (localPlaylistAdapter != null)
      localPlaylistAdapter.setCacheStore(null);
  }

  private final Podcast4511 podcast;
}
