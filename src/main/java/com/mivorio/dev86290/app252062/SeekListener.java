package com.mivorio.dev86290.app252062;

import android.widget.SeekBar;

/**
 * Seek-bar handler for the episode screen.
 */
final class SeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  SeekListener(Podcast4511_Episode paramPodcast4511_Episode)
  {
    this.episode = paramPodcast4511_Episode;
  }

  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    // Only user drags act; programmatic setProgress from the progress ticker is ignored.
    if ((paramBoolean) && (this.episode.audioService != null))
    {
      boolean bool1 = (this.episode.playlist != null) && (this.episode.playlist.isSame(this.episode.audioService.getPlaylist()))
          && (this.episode.audioService.getCurrentIndex() == this.episode.currentTrackIndex);
      // The player seeks only when it is on this episode's track; otherwise only the label and
      // saved position change.
      if (bool1)
        this.episode.audioService.seekTo(paramInt);
      this.episode.setCurrentTimeText(TimeFormat.formatTime(paramInt));
      // Position is saved under the current file URL.
      if (this.episode.audioCacheService != null)
        this.episode.audioCacheService.setPosition(this.episode.getCurrentFileUrl(), paramInt);
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar paramSeekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar paramSeekBar)
  {
  }

  private final Podcast4511_Episode episode;
}
