package com.mivorio.dev86290.app252062;

/**
 * A missing tag reads as an empty string.
 */
public final class MediaInfoBuilder {
	String title = "";
	String artist = "";
	String album = "";
	String year = "";
	String duration = "";
	String genre = "";

	private static String orEmpty(String value) {
		return value != null ? value : "";
	}

	public final MediaInfoBuilder setTitle(String title) {
		this.title = orEmpty(title);
		return this;
	}

	public final MediaInfoBuilder setArtist(String artist) {
		this.artist = orEmpty(artist);
		return this;
	}

	public final MediaInfoBuilder setAlbum(String album) {
		this.album = orEmpty(album);
		return this;
	}

	public final MediaInfoBuilder setYear(String year) {
		this.year = orEmpty(year);
		return this;
	}

	public final MediaInfoBuilder setDuration(String duration) {
		this.duration = orEmpty(duration);
		return this;
	}

	public final MediaInfoBuilder setGenre(String genre) {
		this.genre = orEmpty(genre);
		return this;
	}

	public final MediaInfo build() {
		return new MediaInfo(this);
	}
}
