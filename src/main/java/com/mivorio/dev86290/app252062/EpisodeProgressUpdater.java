package com.mivorio.dev86290.app252062;

/**
 * Updates the seek bar and time label; re-posts every second while playing, and refreshes once
 * when paused.
 */
final class EpisodeProgressUpdater
  implements Runnable
{
  EpisodeProgressUpdater(Podcast4511_Episode paramPodcast4511_Episode)
  {
    this.episode = paramPodcast4511_Episode;
  }

  @Override
  public final void run()
  {
    if ((this.episode.seekBar != null) && (this.episode.audioService != null) && ((this.episode.audioService.isPlaying()) || (this.episode.audioService.isPaused())))
    {
      // Position is shown only when the service is on this episode's track.
      boolean bool1 = (this.episode.playlist != null) && (this.episode.playlist.isSame(this.episode.audioService.getPlaylist()))
          && (this.episode.audioService.getCurrentIndex() == this.episode.currentTrackIndex);
      if (bool1)
      {
        int i = this.episode.audioService.getPosition();
        // Zero or negative positions show as 0 and "0:00".
        if (i > 0)
        {
          this.episode.seekBar.setProgress(i);
          this.episode.setCurrentTimeText(TimeFormat.formatTime(i));
        }
        else
        {
          this.episode.seekBar.setProgress(0);
          this.episode.setCurrentTimeText("0:00");
        }
      }
      // Rescheduling stops when playback is paused.
      if (this.episode.audioService.isPlaying())
        this.episode.seekBar.postDelayed(this.episode.progressRunnable, 1000L);
    }
  }

  private final Podcast4511_Episode episode;
}
