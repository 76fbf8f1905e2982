/*
 * Connects a Podcast4511 screen to the playback service and reconciles the two playlists once the
 * binding arrives. On connect it stores the service on the screen. If the service's playlist is
 * empty, the service is given the screen's playlist and starts playing. Otherwise, if the screen
 * playlist's update against the service's one returns true, the screen adopts the service's
 * playlist. On disconnect only the bound flag is cleared.
 */
package com.mivorio.dev86290.app252062;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection
  implements ServiceConnection
{
  AudioServiceConnection(Podcast4511 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    this.podcast.audioService = (AudioService)((ServiceBinder)binder).getService();
    this.podcast.audioServiceBound = true;
    if ((this.podcast.playlist != null) && (this.podcast.audioService != null))
    {
      Playlist servicePlaylist = this.podcast.audioService.getPlaylist();
      if ((servicePlaylist == null) || (servicePlaylist.size() == 0))
      {
        this.podcast.audioService.setPlaylist(this.podcast.playlist);
        this.podcast.audioService.play();
        this.podcast.audioService.setAutoPlay(Podcast4511.autoPlay);
      }
      else if (this.podcast.playlist.update(servicePlaylist))
      {
        // The screen drops its own playlist object for the service's, and the adapter gets the
        // same object, so both show one list.
        this.podcast.playlist = servicePlaylist;
        this.podcast.audioService.play();
        this.podcast.audioService.setAutoPlay(Podcast4511.autoPlay);
        PodcastListAdapter adapter = (PodcastListAdapter)this.podcast.getListAdapter();
        if (adapter != null)
          adapter.setPlaylist(servicePlaylist);
      }
      // The cache status task starts only when the screen had a playlist to reconcile.
      this.podcast.startCacheStatusTask();
    }
    // The options menu is rebuilt on every connect, with or without a playlist.
    this.podcast.invalidateOptionsMenu();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    this.podcast.audioServiceBound = false;
  }

  private final Podcast4511 podcast;
}
