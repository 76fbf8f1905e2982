/*
 * Connects an episode screen to the playback service and decides whose playlist is used. With a
 * screen playlist, an empty service receives it and starts playing. If update against the
 * service's playlist returns true, the screen adopts the service's playlist instead. Otherwise the
 * service is replaced and restarted only when it is not preparing, playing or paused. When the
 * service is paused on this screen's track, the time label starts blinking.
 */
package com.mivorio.dev86290.app252062;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeServiceConnection
  implements ServiceConnection
{
  EpisodeServiceConnection(Podcast4511_Episode episode)
  {
    this.episode = episode;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    this.episode.audioService = (AudioService)((ServiceBinder)binder).getService();
    // Returning here skips setting audioBound, so a null service leaves the screen unbound.
    if (this.episode.audioService == null)
      return;
    this.episode.audioBound = true;
    this.episode.refreshPlaybackUi();
    if (this.episode.playlist != null)
    {
      Playlist servicePlaylist = this.episode.audioService.getPlaylist();
      if ((servicePlaylist == null) || (servicePlaylist.size() == 0))
      {
        this.episode.audioService.setPlaylist(this.episode.playlist);
        this.episode.audioService.play();
      }
      else if (this.episode.playlist.update(servicePlaylist))
      {
        this.episode.playlist = servicePlaylist;
      }
      else if ((servicePlaylist.getPlaybackState() != PlaybackState.Preparing) && (servicePlaylist.getPlaybackState() != PlaybackState.Playing) && (servicePlaylist.getPlaybackState() != PlaybackState.Paused))
      {
        // Example: a service playlist that holds items but is in any other state, such as stopped,
        // is overwritten with this screen's playlist and played.
        this.episode.audioService.setPlaylist(this.episode.playlist);
        this.episode.audioService.play();
      }
      this.episode.invalidateOptionsMenu();
      if ((this.episode.audioService != null) && (this.episode.playlist.getCurrentIndex() == this.episode.currentTrackIndex) && (this.episode.audioService.playbackState == PlaybackState.Paused))
      {
        AudioItem currentItem = this.episode.playlist.getCurrentItem();
        if ((currentItem != null) && (currentItem.matches(this.episode.audioService.getCurrentItem())))
          this.episode.startBlinking();
      }
    }
    else
    {
      Playlist servicePlaylist = this.episode.audioService.getPlaylist();
      // Without a screen playlist, the service's list is adopted only when it is non-empty and the
      // service mode is 2.
      if ((servicePlaylist != null) && (servicePlaylist.size() > 0) && (this.episode.audioService.getMode() == 2))
      {
        String episodeClass = this.episode.getClass().getName();
        // A match is either the exact class name or a class name that contains the playlist's
        // search name; the current track is then loaded.
        if ((episodeClass.equals(servicePlaylist.getClassName())) || (episodeClass.contains(servicePlaylist.getSearchName())))
        {
          this.episode.playlist = servicePlaylist;
          this.episode.loadTrack(this.episode.playlist.getCurrentIndex());
        }
      }
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    this.episode.audioBound = false;
    this.episode.audioService = null;
  }

  private final Podcast4511_Episode episode;
}
