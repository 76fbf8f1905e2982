package com.mivorio.dev86290.app252062;

import android.content.DialogInterface;

/**
 * Any button (which is ignored) marks the dialog as no longer showing.
 */
final class DialogDismissListener
  implements DialogInterface.OnClickListener
{
  DialogDismissListener(Podcast4511 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.podcast.showingTrackInfo = false;
  }

  private final Podcast4511 podcast;
}
