package com.mivorio.dev86290.app252062;

import android.content.DialogInterface;

/**
 * Cancelling the dialog stops the running trackInfoTask; does nothing when no task exists.
 */
final class TaskCancelListener
  implements DialogInterface.OnCancelListener
{
  TaskCancelListener(Podcast4511 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (this.podcast.trackInfoTask == null)
      return;
    // true allows the worker thread to be interrupted.
    this.podcast.trackInfoTask.cancel(true);
    this.podcast.gettingTrackInfoItem = null;
    this.podcast.trackInfoTask = null;
    this.podcast.removeDialog(3);
  }

  private final Podcast4511 podcast;
}
