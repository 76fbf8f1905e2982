/*
 * Handles a failed track-info request: it clears the pending task and item, then still shows
 * dialog 2 in place of dialog 3. The dialog carries only the item's title and link, with every
 * other info field empty, and an error page view is logged.
 */
package com.mivorio.dev86290.app252062;

final class TrackInfoErrorRunnable
  implements Runnable
{
  TrackInfoErrorRunnable(Podcast4511 podcast, AudioItem item)
  {
    this.podcast = podcast;
    this.item = item;
  }

  @Override
  public final void run()
  {
    this.podcast.removeDialog(3);
    this.podcast.trackInfoTask = null;
    this.podcast.gettingTrackInfoItem = null;
    this.podcast.trackInfoTitle = this.item.getTitle();
    this.podcast.metadataTitle = "";
    this.podcast.trackInfoArtist = "";
    this.podcast.trackInfoAlbum = "";
    this.podcast.trackInfoShoutcast = "";
    this.podcast.trackLink = this.item.getUrl();
    this.podcast.trackInfoScrollY = 0;
    this.podcast.showingTrackInfo = true;
    this.podcast.showDialog(2);
    Analytics.trackPageView("Podcast", "Show Track Info", "Error (AssetFileDescriptor)");
  }

  private final Podcast4511 podcast;

  private final AudioItem item;
}
