/*
 * Runs one step of the blink: each run applies the current blinkVisible phase and then inverts it,
 * so repeated posts alternate.
 */
package com.mivorio.dev86290.app252062;

import android.view.View;

/**
 * Blinks the current-time label between VISIBLE and INVISIBLE; blinkVisible holds the phase.
 */
final class EpisodeBlinkRunnable
  implements Runnable
{
  EpisodeBlinkRunnable(Podcast4511_Episode episode)
  {
    this.episode = episode;
  }

  @Override
  public final void run()
  {
    // A null label skips the step and leaves the phase unchanged.
    if (this.episode.timeCurrentText != null)
    {
      // Example: with blinkVisible true the label is shown and the flag becomes false, so the next
      // run hides it.
      if (this.episode.blinkVisible)
        this.episode.timeCurrentText.setVisibility(View.VISIBLE);
      else
        this.episode.timeCurrentText.setVisibility(View.INVISIBLE);
      this.episode.blinkVisible = !this.episode.blinkVisible;
    }
  }

  private final Podcast4511_Episode episode;
}
