/*
 * Posted as the screen's updateRunnable. Nothing happens without a service or a seek bar, and once
 * playback stops the loop ends because nothing is re-posted.
 */
package com.mivorio.dev86290.app252062;

/**
 * Refreshes the seekBar and time label, and re-posts itself every second while playing.
 */
final class ProgressUpdater
  implements Runnable
{
  ProgressUpdater(Podcast4511 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  public final void run()
  {
    if (this.podcast.audioService != null)
    {
      if (this.podcast.seekBar != null)
      {
        int position = this.podcast.audioService.getPosition();
        // Only -1 is treated as "no position"; that value still goes to setProgress, while the
        // label shows "0:00". Any other value, including 0, is formatted.
        if (position != -1)
        {
          this.podcast.seekBar.setProgress(position);
          this.podcast.setCurrentTimeText(TimeFormat.formatTime(position));
        }
        else
        {
          this.podcast.seekBar.setProgress(position);
          this.podcast.setCurrentTimeText("0:00");
        }
        if (this.podcast.audioService.isPlaying())
          this.podcast.seekBar.postDelayed(this.podcast.updateRunnable, 1000L);
      }
    }
  }

  private final Podcast4511 podcast;
}
