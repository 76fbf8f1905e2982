/*
 * Refreshes an episode screen's status label and cache menu items. A bound playback service takes
 * priority: its playing or paused state is shown directly. The cache service is asked for the
 * status of the current file URL only when playback is neither playing nor paused, or when no
 * playback service is bound. The menu items are updated in every case, even with neither service
 * bound.
 */
package com.mivorio.dev86290.app252062;

final class CacheStateRunnable
  implements Runnable
{
  CacheStateRunnable(Podcast4511_Episode$AudioCacheServiceReceiver receiver)
  {
    this.receiver = receiver;
  }

  @Override
  public final void run()
  {
    if (this.receiver.episode.audioService != null)
    {
      if (this.receiver.episode.audioService.isPlaying())
        this.receiver.episode.setStatusText(CacheStatus.PLAYING);
      else if (this.receiver.episode.audioService.isPaused())
        this.receiver.episode.setStatusText(CacheStatus.PAUSED);
      else if (this.receiver.episode.audioCacheService != null)
        this.receiver.episode.setStatusText(this.receiver.episode.audioCacheService.getStatus(this.receiver.episode.getCurrentFileUrl()));
    }
    else if (this.receiver.episode.audioCacheService != null)
    {
      this.receiver.episode.setStatusText(this.receiver.episode.audioCacheService.getStatus(this.receiver.episode.getCurrentFileUrl()));
    }
    this.receiver.episode.updateCacheMenuItems();
  }

  final Podcast4511_Episode$AudioCacheServiceReceiver receiver;
}
