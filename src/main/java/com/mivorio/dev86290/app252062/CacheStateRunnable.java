package com.mivorio.dev86290.app252062;

/**
 * Pushes a status to the episode screen; player state takes precedence over the stored cache
 * status.
 */
final class CacheStateRunnable
  implements Runnable
{
  CacheStateRunnable(Podcast4511_Episode.AudioCacheServiceReceiver paramAudioCacheServiceReceiver)
  {
    this.receiver = paramAudioCacheServiceReceiver;
  }

  @Override
  public final void run()
  {
    if (this.receiver.episode.audioService != null)
    {
      // The stored status is read only when the player is neither playing nor paused.
      if (this.receiver.episode.audioService.isPlaying())
        Podcast4511_Episode.access$3200(this.receiver.episode, CacheStatus.PLAYING);
      else if (this.receiver.episode.audioService.isPaused())
        Podcast4511_Episode.access$3200(this.receiver.episode, CacheStatus.PAUSED);
      else if (this.receiver.episode.audioCacheService != null)
        Podcast4511_Episode.access$3200(this.receiver.episode, this.receiver.episode.audioCacheService.getStatus(this.receiver.episode.getCurrentFileUrl()));
    }
    else if (this.receiver.episode.audioCacheService != null)
    {
      Podcast4511_Episode.access$3200(this.receiver.episode, this.receiver.episode.audioCacheService.getStatus(this.receiver.episode.getCurrentFileUrl()));
    }
    // The cache menu items are refreshed on every run, whichever status was applied.
    this.receiver.episode.updateCacheMenuItems();
  }

  final Podcast4511_Episode.AudioCacheServiceReceiver receiver;
}
