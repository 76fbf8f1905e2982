package com.mivorio.dev86290.app252062;

/**
 * Shows the track-info dialog using embedded media metadata instead of stream statistics.
 */
final class MetadataCallback
  implements MetadataListener
{
  MetadataCallback(Podcast4511 paramPodcast, AudioItem paramAudioItem)
  {
    this.podcast = paramPodcast;
    this.item = paramAudioItem;
  }

  @Override
  public final void onMetadata(Metadata paramMetadata)
  {
    this.podcast.removeDialog(3);
    Podcast4511.access$4200(this.podcast);
    this.podcast.trackTitle = this.item.getTitle();
    // Null metadata leaves all three fields as empty strings, never null.
    if (paramMetadata != null)
    {
      this.podcast.metadataTitle = paramMetadata.getTitle();
      this.podcast.metadataArtist = paramMetadata.getArtist();
      this.podcast.metadataAlbum = paramMetadata.getAlbum();
    }
    else
    {
      this.podcast.metadataTitle = "";
      this.podcast.metadataArtist = "";
      this.podcast.metadataAlbum = "";
    }
    // Cleared so stats from an earlier stream lookup don't remain in the dialog.
    this.podcast.listenerStats = "";
    this.podcast.trackLink = this.item.getUrl();
    Podcast4511.access$4600(this.podcast);
    this.podcast.dialogShowing = true;
    Podcast4511.access$4900(this.podcast);
    this.podcast.showDialog(2);
    Analytics.trackPageView("Podcast", "Show Track Info", "MediaMetadata");
  }

  private final Podcast4511 podcast;

  private final AudioItem item;
}
