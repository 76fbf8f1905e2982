package com.mivorio.dev86290.app252062;

/**
 * Toggles currentTimeText each run; 0 is VISIBLE and 4 is INVISIBLE, which keeps the layout space.
 */
final class BlinkRunnable
  implements Runnable
{
  BlinkRunnable(Podcast4511 paramPodcast)
  {
    this.podcast = paramPodcast;
  }

  @Override
  public final void run()
  {
    if (this.podcast.currentTimeText != null)
    {
      if (this.podcast.blinkVisible)
        this.podcast.currentTimeText.setVisibility(0);
      else
        this.podcast.currentTimeText.setVisibility(4);
      this.podcast.blinkVisible = !this.podcast.blinkVisible;
    }
  }

  private final Podcast4511 podcast;
}
