/*
 * Click handler that starts playback on its episode screen in the screen's current playbackMode
 * and then logs a play event; the byte constructor parameter is unused.
 */
package com.mivorio.dev86290.app252062;

import android.view.View;

final class PlayClickListener
  implements View.OnClickListener
{
  private PlayClickListener(Podcast4511_Episode episode)
  {
    this.episode = episode;
  }

  PlayClickListener(Podcast4511_Episode episode, byte token)
  {
    this(episode);
  }

  @Override
  public final void onClick(View view)
  {
    this.episode.playTrack(this.episode.playbackMode);
    Analytics.trackEvent("Podcast Episode", "Play", "Podcast4511");
  }

  private final Podcast4511_Episode episode;
}
