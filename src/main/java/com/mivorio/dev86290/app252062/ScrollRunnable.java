package com.mivorio.dev86290.app252062;

import android.widget.ScrollView;

/**
 * Scrolls to the stored vertical offset trackInfoScrollY; horizontal offset is always 0.
 */
final class ScrollRunnable
  implements Runnable
{
  ScrollRunnable(Podcast4511 podcast, ScrollView scrollView)
  {
    this.podcast = podcast;
    this.scrollView = scrollView;
  }

  @Override
  public final void run()
  {
    this.scrollView.scrollTo(0, this.podcast.trackInfoScrollY);
  }

  private final Podcast4511 podcast;

  private final ScrollView scrollView;
}
