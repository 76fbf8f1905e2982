/*
 * Refreshes an episode screen's seek bar and is posted as progressRunnable. It acts only while the
 * service is playing or paused, and moves the bar only when the service is on this screen's
 * playlist and track. A position of 0 or less shows 0 and "0:00". It re-posts itself after 1000 ms
 * only while playing, so a pause ends the loop after one final update.
 */
package com.mivorio.dev86290.app252062;

final class EpisodeProgressUpdater
  implements Runnable
{
  EpisodeProgressUpdater(Podcast4511_Episode episode)
  {
    this.episode = episode;
  }

  @Override
  public final void run()
  {
    if ((this.episode.seekBar != null) && (this.episode.audioService != null) && ((this.episode.audioService.isPlaying()) || (this.episode.audioService.isPaused())))
    {
      boolean onThisTrack = (this.episode.playlist != null) && (this.episode.playlist.isSame(this.episode.audioService.getPlaylist()))
          && (this.episode.audioService.getCurrentIndex() == this.episode.currentTrackIndex);
      if (onThisTrack)
      {
        int position = this.episode.audioService.getPosition();
        if (position > 0)
        {
          this.episode.seekBar.setProgress(position);
          this.episode.setCurrentTimeText(TimeFormat.formatTime(position));
        }
        else
        {
          this.episode.seekBar.setProgress(0);
          this.episode.setCurrentTimeText("0:00");
        }
      }
      if (this.episode.audioService.isPlaying())
        this.episode.seekBar.postDelayed(this.episode.progressRunnable, 1000L);
    }
  }

  private final Podcast4511_Episode episode;
}
