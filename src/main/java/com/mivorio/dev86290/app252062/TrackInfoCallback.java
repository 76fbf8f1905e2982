/*
 * Receives stream info for one item, fills the screen's track-info fields, and shows dialog 2
 * after removing dialog 3. A null or empty result leaves only the item title and empty stream
 * text. Otherwise a non-empty description is appended after a blank line, and a stats block is
 * built. The metadata fields are always cleared here.
 */
package com.mivorio.dev86290.app252062;

final class TrackInfoCallback
  implements StreamInfoCallback
{
  TrackInfoCallback(Podcast4511 podcast, AudioItem item)
  {
    this.podcast = podcast;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(StreamInfo info)
  {
    this.podcast.removeDialog(3);
    this.podcast.trackInfoTask = null;
    if ((info == null) || (info == StreamInfo.empty())) {
      this.podcast.trackInfoTitle = this.item.getTitle();
      this.podcast.trackInfoShoutcast = "";
    }
    else
    {
      String lineSeparator = System.getProperty("line.separator");
      if (info.getDescription().length() > 0)
      {
        this.podcast.trackInfoTitle = (this.item.getTitle() + lineSeparator + lineSeparator + info.getDescription());
      }
      else
      {
        this.podcast.trackInfoTitle = this.item.getTitle();
      }
      // Any non-zero status counts as online; only 0 means offline.
      String status = (info.getStatus() != 0) ? "Status: online" : "Status: offline";
      // Example: status 1 with 12 current and 9 unique listeners gives "Status: online", then
      // "Current Listeners: 12 (9 unique)", followed by lines for peak listeners, max listeners
      // and bitrate.
      this.podcast.trackInfoShoutcast = (status + lineSeparator + "Current Listeners: " + info.getCurrentListeners() + " (" + info.getUniqueListeners() + " unique)" + lineSeparator + "Peak Listeners: " + info.getPeakListeners() + lineSeparator + "Max Listeners: " + info.getMaxListeners() + lineSeparator + "Bitrate: " + info.getBitrate());
    }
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
