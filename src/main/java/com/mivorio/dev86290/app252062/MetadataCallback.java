/*
 * Receives media metadata for one item, fills the screen's track-info fields, and shows dialog 2
 * after removing dialog 3. Title and link come from the item. Artist, album and metadata title
 * come from info, or become empty strings when info is null. The scroll offset resets to the top,
 * the pending task and item are cleared, and a page view is logged.
 */
package com.mivorio.dev86290.app252062;

final class MetadataCallback
  implements MediaInfoListener
{
  MetadataCallback(Podcast4511 podcast, AudioItem item)
  {
    this.podcast = podcast;
    this.item = item;
  }

  @Override
  public final void onMediaInfo(MediaInfo info)
  {
    this.podcast.removeDialog(3);
    this.podcast.trackInfoTask = null;
    this.podcast.trackInfoTitle = this.item.getTitle();
    if (info != null)
    {
      this.podcast.metadataTitle = info.getTitle();
      this.podcast.trackInfoArtist = info.getArtist();
      this.podcast.trackInfoAlbum = info.getAlbum();
    }
    else
    {
      this.podcast.metadataTitle = "";
      this.podcast.trackInfoArtist = "";
      this.podcast.trackInfoAlbum = "";
    }
    this.podcast.trackInfoShoutcast = "";
    this.podcast.trackLink = this.item.getUrl();
    this.podcast.trackInfoScrollY = 0;
    this.podcast.showingTrackInfo = true;
    this.podcast.gettingTrackInfoItem = null;
    this.podcast.showDialog(2);
    Analytics.trackPageView("Podcast", "Show Track Info", "MediaMetadata");
  }

  private final Podcast4511 podcast;

  private final AudioItem item;
}
