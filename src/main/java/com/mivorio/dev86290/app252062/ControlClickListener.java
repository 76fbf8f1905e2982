package com.mivorio.dev86290.app252062;

import android.view.View;

/**
 * Click handler that pauses playback.
 */
final class ControlClickListener
  implements View.OnClickListener
{
  private ControlClickListener(Podcast4511_Episode paramPodcast4511_Episode)
  {
    this.episode = paramPodcast4511_Episode;
  }

  /**
   * The byte argument is unused and only selects this constructor.
   */
  ControlClickListener(Podcast4511_Episode paramPodcast4511_Episode, byte paramByte)
  {
    this(paramPodcast4511_Episode);
  }

  @Override
  public final void onClick(View paramView)
  {
    this.episode.pausePlayback();
  }

  private final Podcast4511_Episode episode;
}
