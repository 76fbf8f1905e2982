package com.mivorio.dev86290.app252062;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the list screen to the playback service and hands over its playlist once connected.
 */
final class AudioServiceConnection
  implements ServiceConnection
{
  AudioServiceConnection(Podcast4511 paramPodcast)
  {
    this.podcast = paramPodcast;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    // The binder must be a ServiceBinder; any other binder throws ClassCastException.
    this.podcast.audioService = (AudioService)((ServiceBinder)paramIBinder).getService();
    this.podcast.audioServiceBound = true;
    if ((this.podcast.playlist != null) && (this.podcast.audioService != null))
    {
      Playlist localPlaylist = this.podcast.audioService.getPlaylist();
      // An idle service (no playlist or an empty one) takes this screen's playlist and starts
      // playing.
      if ((localPlaylist == null) || (localPlaylist.size() == 0))
      {
        this.podcast.audioService.setPlaylist(this.podcast.playlist);
        this.podcast.audioService.play();
        this.podcast.audioService.setAutoPlay(Podcast4511.autoPlay);
      }
      else if (this.podcast.playlist.update(localPlaylist))
      {
        // When update() returned true, the service's playlist instance replaces the local one and
        // the adapter is pointed at it, so both share state.
        this.podcast.playlist = localPlaylist;
        this.podcast.audioService.play();
        this.podcast.audioService.setAutoPlay(Podcast4511.autoPlay);
        PodcastListAdapter localPlaylistAdapter = (PodcastListAdapter)this.podcast.getListAdapter();
        if (localPlaylistAdapter != null)
          localPlaylistAdapter.setPlaylist(localPlaylist);
      }
      this.podcast.startCacheStatusTask();
    }
    this.podcast.invalidateOptionsMenu();
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    // Only the flag is cleared; audioService keeps its last reference.
    this.podcast.audioServiceBound = false;
  }

  private final Podcast4511 podcast;
}
