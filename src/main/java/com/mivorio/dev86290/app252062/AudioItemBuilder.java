/*
 * Mutable builder for AudioItem. Package code sets the fields directly, and build passes the
 * builder to AudioItem's constructor. The default constructor fills in empty strings, zero
 * duration, a URI source and the AUDIO track type.
 */
package com.mivorio.dev86290.app252062;

public final class AudioItemBuilder {
    String id;
    String url;
    String title;
    SourceType source;
    String artist;
    String album;
    String artwork;
    int duration;
    String description;
    String pubDate;
    TrackType trackType;

    public AudioItemBuilder() {
        this.id = "";
        this.url = "";
        this.title = "";
        this.source = SourceType.URI;
        this.artist = "";
        this.album = "";
        this.artwork = "";
        this.duration = 0;
        this.description = "";
        this.pubDate = "";
        this.trackType = TrackType.AUDIO;
    }

    /**
     * item must be non-null. The defaults set first are overwritten by item's values, and
     * description, pubDate and trackType come only from item, so a null value there stays null.
     */
    public AudioItemBuilder(AudioItem item) {
        this.id = "";
        this.url = "";
        this.title = "";
        this.source = SourceType.URI;
        this.artist = "";
        this.album = "";
        this.artwork = "";
        this.duration = 0;
        this.id = item.id;
        this.url = item.url;
        this.title = item.title;
        this.source = item.source;
        this.artist = item.artist;
        this.album = item.album;
        this.artwork = item.artwork;
        this.duration = item.duration;
        this.description = item.description;
        this.pubDate = item.pubDate;
        this.trackType = item.trackType;
    }

    public final AudioItem build() {
        return new AudioItem(this, (byte) 0);
    }
}
