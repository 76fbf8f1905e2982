package com.mivorio.dev86290.app252062;

import android.content.DialogInterface;

/**
 * Any button (paramInt is ignored) marks the dialog as no longer showing.
 */
final class DialogDismissListener
  implements DialogInterface.OnClickListener
{
  DialogDismissListener(Podcast4511 paramPodcast)
  {
    this.podcast = paramPodcast;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.podcast.showingTrackInfo = false;
  }

  private final Podcast4511 podcast;
}
