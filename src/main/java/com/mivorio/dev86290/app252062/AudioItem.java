/*
 * A track built by AudioItemBuilder or read back from a Parcel. Both constructors fill the same
 * final fields, and the Parcel form must follow writeToParcel's order exactly. Identity is the id
 * and url pair, so matches and isSame ignore titles and the other metadata. The predicates sort an
 * item by where it comes from (asset, file or uri) and by its track type, and they combine these
 * to decide whether it can be downloaded.
 */
package com.mivorio.dev86290.app252062;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist. The url is the cache key everywhere.
 */
public final class AudioItem implements Parcelable {
	public static final Parcelable.Creator CREATOR = new AudioItemCreator();
	/**
	 * Built once from the builder's defaults and shared by every empty() call.
	 */
	private static final AudioItem EMPTY = new AudioItemBuilder().build();

	final String id;
	final String url;
	final String title;
	final SourceType source;
	final String artist;
	final String album;
	final String artwork;
	final int duration;
	final String description;
	final String pubDate;
	final TrackType trackType;

	AudioItem(AudioItemBuilder builder, byte token) {
		this.id = builder.id;
		this.url = builder.url;
		this.title = builder.title;
		this.source = builder.source;
		this.artist = builder.artist;
		this.album = builder.album;
		this.artwork = builder.artwork;
		this.duration = builder.duration;
		this.description = builder.description;
		this.pubDate = builder.pubDate;
		this.trackType = builder.trackType;
	}

	AudioItem(Parcel parcel, byte token) {
		this.id = parcel.readString();
		this.url = parcel.readString();
		this.title = parcel.readString();
		// source and trackType travel as enum names, so valueOf needs names written by this same
		// class.
		this.source = SourceType.valueOf(parcel.readString());
		this.artist = parcel.readString();
		this.album = parcel.readString();
		this.artwork = parcel.readString();
		this.duration = parcel.readInt();
		this.description = parcel.readString();
		this.pubDate = parcel.readString();
		this.trackType = TrackType.valueOf(parcel.readString());
	}

	public static AudioItem empty() {
		return EMPTY;
	}

	/**
	 * Null-safe form of matches.
	 */
	public static boolean isSame(AudioItem a, AudioItem b) {
		// Two nulls count as the same; a null paired with an item does not.
		return a == b || (a != null && a.matches(b));
	}

	public final boolean matches(AudioItem item) {
		// This item's id and url must be non-null, or equals is called on null; the other item's
		// fields may be anything.
		return item != null && this.id.equals(item.id) && this.url.equals(item.url);
	}

	public final String getId() {
		return this.id;
	}

	public final String getUrl() {
		return this.url;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getArtist() {
		return this.artist;
	}

	public final String getAlbum() {
		return this.album;
	}

	public final int getDuration() {
		return this.duration;
	}

	public final String getDescription() {
		return this.description;
	}

	public final String getPubDate() {
		return this.pubDate;
	}

	public final TrackType getTrackType() {
		return this.trackType;
	}

	public final boolean isAsset() {
		return this.source == SourceType.ASSET;
	}

	public final boolean isLocalFile() {
		return this.source == SourceType.FILE;
	}

	public final boolean isRemote() {
		return this.source == SourceType.URI;
	}

	public final boolean isVideo() {
		return this.trackType == TrackType.VIDEO;
	}

	public final boolean isExternalLink() {
		return this.trackType == TrackType.LINK;
	}

	public final boolean isM3uPlaylist() {
		// The match ignores case, so list.M3U matches, while list.m3u8 does not.
		return this.url.toLowerCase().endsWith(".m3u");
	}

	/**
	 * Audio tracks and live streams, unless the url names an m3u playlist.
	 */
	public final boolean isAudioFile() {
		return !isVideo() && !isExternalLink() && !isM3uPlaylist();
	}

	public final boolean isDownloadable() {
		// For example, a remote podcast episode qualifies, but a remote live stream, an asset, a
		// local file, a video or an m3u url does not.
		return isRemote() && isAudioFile() && !this.trackType.isLiveStream();
	}

	/**
	 * The url of a remote item, else an empty string.
	 */
	public final String getRemoteFile() {
		// Asset and file items also get the empty string, even though their url is set.
		return isRemote() ? this.url : "";
	}

	public final int describeContents() {
		return 0;
	}

	public final void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.id);
		parcel.writeString(this.url);
		parcel.writeString(this.title);
		parcel.writeString(this.source.name());
		parcel.writeString(this.artist);
		parcel.writeString(this.album);
		parcel.writeString(this.artwork);
		parcel.writeInt(this.duration);
		parcel.writeString(this.description);
		parcel.writeString(this.pubDate);
		parcel.writeString(this.trackType.name());
	}
}
