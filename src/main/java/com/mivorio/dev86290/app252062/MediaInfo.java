package com.mivorio.dev86290.app252062;

/**
 * Tags read from a media file. empty() is the shared sentinel for "nothing read".
 */
public final class MediaInfo {
	private static final MediaInfo EMPTY = new MediaInfoBuilder().build();

	final String title;
	final String artist;
	final String album;
	final String year;
	final String duration;
	final String genre;

	MediaInfo(MediaInfoBuilder builder) {
		this.title = builder.title;
		this.artist = builder.artist;
		this.album = builder.album;
		this.year = builder.year;
		this.duration = builder.duration;
		this.genre = builder.genre;
	}

	public static MediaInfo empty() {
		return EMPTY;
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
}
