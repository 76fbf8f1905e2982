/*
 * Handles drags on an episode screen's seek bar; only user-initiated changes act, so the updater's
 * own setProgress calls cause no seeking. The service seeks only when it is on this screen's
 * playlist and track. The time label and the cache service's stored position for the current file
 * update in either case. With no playback service bound, nothing happens, not even the cache
 * update.
 */
package com.mivorio.dev86290.app252062;

import android.widget.SeekBar;

final class SeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  SeekListener(Podcast4511_Episode episode)
  {
    this.episode = episode;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    if ((fromUser) && (this.episode.audioService != null))
    {
      boolean onThisTrack = (this.episode.playlist != null) && (this.episode.playlist.isSame(this.episode.audioService.getPlaylist()))
          && (this.episode.audioService.getCurrentIndex() == this.episode.currentTrackIndex);
      if (onThisTrack)
        this.episode.audioService.seekTo(progress);
      this.episode.setCurrentTimeText(TimeFormat.formatTime(progress));
      if (this.episode.audioCacheService != null)
        this.episode.audioCacheService.setPosition(this.episode.getCurrentFileUrl(), progress);
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
  }

  private final Podcast4511_Episode episode;
}
