package com.mivorio.dev86290.app252062;

/**
 * Fills the track-info dialog from stream statistics, falling back to the item title alone when no
 * info arrived.
 */
final class TrackInfoCallback
  implements StreamInfoCallback
{
  TrackInfoCallback(Podcast4511 paramPodcast, AudioItem paramAudioItem)
  {
    this.podcast = paramPodcast;
    this.item = paramAudioItem;
  }

  @Override
  public final void onTrackInfo(StreamInfo paramStreamInfo)
  {
    this.podcast.removeDialog(3);
    this.podcast.trackInfoTask = null;
    // Null and the shared empty() instance both mean "no info"; the empty check compares
    // references.
    if ((paramStreamInfo == null) || (paramStreamInfo == StreamInfo.empty())) {
      this.podcast.trackInfoTitle = this.item.getTitle();
      this.podcast.trackInfoShoutcast = "";
    }
    else
    {
      // Platform line separator; a description is set off by a blank line, e.g. "Title\n\nDesc".
      String str1 = System.getProperty("line.separator");
      if (paramStreamInfo.getDescription().length() > 0)
      {
        this.podcast.trackInfoTitle = (this.item.getTitle() + str1 + str1 + paramStreamInfo.getDescription());
      }
      else
      {
        this.podcast.trackInfoTitle = this.item.getTitle();
      }
      // Any nonzero status reads as online.
      String str2 = (paramStreamInfo.getStatus() != 0) ? "Status: online" : "Status: offline";
      this.podcast.trackInfoShoutcast = (str2 + str1 + "Current Listeners: " + paramStreamInfo.getCurrentListeners() + " (" + paramStreamInfo.getUniqueListeners() + " unique)" + str1 + "Peak Listeners: " + paramStreamInfo.getPeakListeners() + str1 + "Max Listeners: " + paramStreamInfo.getMaxListeners() + str1 + "Bitrate: " + paramStreamInfo.getBitrate());
    }
    // Metadata fields are cleared so values from an earlier track don't appear in this dialog.
    this.podcast.metadataTitle = "";
    this.podcast.trackInfoArtist = "";
    this.podcast.trackInfoAlbum = "";
    this.podcast.trackLink = this.item.getUrl();
    this.podcast.trackInfoScrollY = 0;
    this.podcast.showingTrackInfo = true;
    this.podcast.gettingTrackInfoItem = null;
    this.podcast.showDialog(2);
    Analytics.trackPageView("Podcast", "Show Track Info", "7.html");
  }

  private final Podcast4511 podcast;

  private final AudioItem item;
}
