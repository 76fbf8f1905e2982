package com.mivorio.dev86290.app252062;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when the dialog is cancelled, e.g. with the back key.
 */
final class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  DialogCancelListener(Podcast4511 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.podcast.showingTrackInfo = false;
  }

  private final Podcast4511 podcast;
}
