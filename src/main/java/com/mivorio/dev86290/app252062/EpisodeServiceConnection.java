package com.mivorio.dev86290.app252062;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects the episode screen to the playback service and reconciles the two playlists.
 */
final class EpisodeServiceConnection
  implements ServiceConnection
{
  EpisodeServiceConnection(Podcast4511_Episode paramPodcast4511_Episode)
  {
    this.episode = paramPodcast4511_Episode;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    this.episode.audioService = (AudioService)((ServiceBinder)paramIBinder).getService();
    // A null service returns early and leaves audioBound false.
    if (this.episode.audioService == null)
      return;
    this.episode.audioBound = true;
    this.episode.refreshPlaybackUi();
    if (this.episode.playlist != null)
    {
      Playlist localPlaylist1 = this.episode.audioService.getPlaylist();
      // An idle service takes this playlist and starts playing.
      if ((localPlaylist1 == null) || (localPlaylist1.size() == 0))
      {
        this.episode.audioService.setPlaylist(this.episode.playlist);
        this.episode.audioService.play();
      }
      else if (this.episode.playlist.update(localPlaylist1))
      {
        // update() returned true, so the service's playlist instance is adopted.
        this.episode.playlist = localPlaylist1;
      }
      else if ((localPlaylist1.getPlaybackState() != PlaybackState.Preparing) && (localPlaylist1.getPlaybackState() != PlaybackState.Playing) && (localPlaylist1.getPlaybackState() != PlaybackState.Paused))
      {
        this.episode.audioService.setPlaylist(this.episode.playlist);
        this.episode.audioService.play();
      }
      this.episode.invalidateOptionsMenu();
      // Starts the ticker for a paused current track so the bar shows its position.
      if ((this.episode.audioService != null) && (this.episode.playlist.getCurrentIndex() == this.episode.currentTrackIndex) && (this.episode.audioService.playbackState == PlaybackState.Paused))
      {
        AudioItem localAudioItem = this.episode.playlist.getCurrentItem();
        if ((localAudioItem != null) && (localAudioItem.matches(this.episode.audioService.getCurrentItem())))
          this.episode.startBlinking();
      }
    }
    else
    {
      Playlist localPlaylist2 = this.episode.audioService.getPlaylist();
      // With no own playlist, the service's playlist is adopted only when mode is 2 and its class
      // name or search name matches this screen.
      if ((localPlaylist2 != null) && (localPlaylist2.size() > 0) && (this.episode.audioService.getMode() == 2))
      {
        String str = this.episode.getClass().getName();
        if ((str.equals(localPlaylist2.getClassName())) || (str.contains(localPlaylist2.getSearchName())))
        {
          this.episode.playlist = localPlaylist2;
          this.episode.loadTrack(this.episode.playlist.getCurrentIndex());
        }
      }
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    this.episode.audioBound = false;
    // Reference cleared so later calls see no service.
    this.episode.audioService = null;
  }

  private final Podcast4511_Episode episode;
}
