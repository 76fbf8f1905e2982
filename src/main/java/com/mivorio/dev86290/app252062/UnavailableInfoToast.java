/*
 * Unlike TrackInfoErrorRunnable, it leaves trackInfoTask and gettingTrackInfoItem as they are and
 * opens no info dialog; the screen itself serves as the toast's context.
 */
package com.mivorio.dev86290.app252062;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a long toast.
 */
final class UnavailableInfoToast
  implements Runnable
{
  UnavailableInfoToast(Podcast4511 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  public final void run()
  {
    this.podcast.removeDialog(3);
    Toast.makeText(this.podcast, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
  }

  private final Podcast4511 podcast;
}
