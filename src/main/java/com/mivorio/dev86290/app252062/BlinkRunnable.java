package com.mivorio.dev86290.app252062;

import android.view.View;

/**
 * Toggles currentTimeText each run between VISIBLE and INVISIBLE, which keeps the layout space.
 */
final class BlinkRunnable
  implements Runnable
{
  BlinkRunnable(Podcast4511 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  public final void run()
  {
    if (this.podcast.currentTimeText != null)
    {
      if (this.podcast.blinkVisible)
        this.podcast.currentTimeText.setVisibility(View.VISIBLE);
      else
        this.podcast.currentTimeText.setVisibility(View.INVISIBLE);
      this.podcast.blinkVisible = !this.podcast.blinkVisible;
    }
  }

  private final Podcast4511 podcast;
}
