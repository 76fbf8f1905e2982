package com.mivorio.dev86290.app252062;

/**
 * Error path that still opens the track-info dialog, with only the item title and link filled in.
 */
final class TrackInfoErrorRunnable
  implements Runnable
{
  TrackInfoErrorRunnable(Podcast4511 paramPodcast, AudioItem paramAudioItem)
  {
    this.podcast = paramPodcast;
    this.item = paramAudioItem;
  }

  @Override
  public final void run()
  {
    this.podcast.removeDialog(3);
    Podcast4511.access$4200(this.podcast);
    Podcast4511.access$4900(this.podcast);
    this.podcast.trackTitle = this.item.getTitle();
    this.podcast.metadataTitle = "";
    this.podcast.metadataArtist = "";
    this.podcast.metadataAlbum = "";
    this.podcast.listenerStats = "";
    this.podcast.trackLink = this.item.getUrl();
    Podcast4511.access$4600(this.podcast);
    // Set before showDialog so listeners see the dialog as open.
    this.podcast.dialogShowing = true;
    this.podcast.showDialog(2);
    Analytics.trackPageView("Podcast", "Show Track Info", "Error (AssetFileDescriptor)");
  }

  private final Podcast4511 podcast;

  private final AudioItem item;
}
