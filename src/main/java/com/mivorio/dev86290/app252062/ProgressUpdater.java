package com.mivorio.dev86290.app252062;

/**
 * Refreshes the progress bar and time label, and re-posts itself every second while playing.
 */
final class ProgressUpdater
  implements Runnable
{
  ProgressUpdater(Podcast4511 paramPodcast)
  {
    this.podcast = paramPodcast;
  }

  @Override
  public final void run()
  {
    if (this.podcast.audioService != null)
    {
      if (this.podcast.progressBar != null)
      {
        int i = this.podcast.audioService.getPosition();
        // A position of -1 gets the fixed label "0:00".
        if (i != -1)
        {
          this.podcast.progressBar.setProgress(i);
          Podcast4511.access$5400(this.podcast, Podcast4511.access$2800(i));
        }
        else
        {
          this.podcast.progressBar.setProgress(i);
          Podcast4511.access$5400(this.podcast, "0:00");
        }
        // Rescheduling stops once playback is not playing; it must be posted again to resume.
        if (this.podcast.audioService.isPlaying())
          this.podcast.progressBar.postDelayed(this.podcast.progressRunnable, 1000L);
      }
      else
      {
        Podcast4511.access$3000();
      }
    }
  }

  private final Podcast4511 podcast;
}
