/*
 * Click handler that pauses playback on its episode screen; the byte constructor parameter is
 * ignored and only forwards to the private constructor.
 */
package com.mivorio.dev86290.app252062;

import android.view.View;

final class ControlClickListener
  implements View.OnClickListener
{
  private ControlClickListener(Podcast4511_Episode episode)
  {
    this.episode = episode;
  }

  ControlClickListener(Podcast4511_Episode episode, byte token)
  {
    this(episode);
  }

  @Override
  public final void onClick(View view)
  {
    this.episode.pausePlayback();
  }

  private final Podcast4511_Episode episode;
}
