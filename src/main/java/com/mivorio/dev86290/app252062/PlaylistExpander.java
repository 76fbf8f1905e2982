package com.mivorio.dev86290.app252062;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a playlist from the podcast's four track arrays. cancel may come from another thread;
 * build then stops between tracks.
 */
final class PlaylistExpander {
	private final String id;
	private final String title;
	private int currentIndex = -1;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private boolean shuffle;
	private int position;
	private String[] files;
	private String[] titles;
	private String[] descriptions;
	private String[] types;
	private volatile TaskState state = TaskState.PENDING;

	PlaylistExpander(String id, String title) {
		this.id = id;
		this.title = title;
	}

	/**
	 * A url with a scheme is remote (file: is local), an absolute path is a local file, and any
	 * other name is a file in the playlist's asset folder.
	 */
	static AudioItem createItem(String file, String title, String description, String type) {
		AudioItemBuilder builder = new AudioItemBuilder();
		builder.id = file;
		builder.url = file;
		builder.title = title;
		builder.description = description;
		builder.trackType = TrackType.parse(type);
		if (file.startsWith("/") || file.startsWith("file:")) {
			builder.source = SourceType.FILE;
		} else if (file.indexOf("://") < 0) {
			builder.source = SourceType.ASSET;
		}
		return builder.build();
	}

	/**
	 * The folder part of an asset path such as "Podcast4511/playlist".
	 */
	static String folderOf(String path) {
		int slash = path.lastIndexOf('/');
		return slash < 0 ? "" : path.substring(0, slash);
	}

	final PlaylistExpander currentIndex(int index) {
		this.currentIndex = index;
		return this;
	}

	final PlaylistExpander repeatMode(RepeatMode mode) {
		this.repeatMode = mode;
		return this;
	}

	final PlaylistExpander shuffle(boolean shuffle) {
		this.shuffle = shuffle;
		return this;
	}

	final PlaylistExpander position(int position) {
		this.position = position;
		return this;
	}

	final PlaylistExpander tracks(String[] files, String[] titles, String[] descriptions, String[] types) {
		this.files = files;
		this.titles = titles;
		this.descriptions = descriptions;
		this.types = types;
		return this;
	}

	final Playlist build() {
		if (this.state == TaskState.PENDING) {
			this.state = TaskState.RUNNING;
		}
		List tracks = new ArrayList();
		for (int i = 0; i < this.files.length && !isCancelled(); i++) {
			tracks.add(createItem(this.files[i], this.titles[i], this.descriptions[i], this.types[i]));
		}
		PlaylistInfo info = new PlaylistInfo();
		info.id = this.id;
		info.title = this.title;
		info.folder = folderOf(this.id);
		info.currentIndex = this.currentIndex;
		info.repeatMode = this.repeatMode;
		info.shuffleMode = this.shuffle ? ShuffleMode.SHUFFLE : ShuffleMode.SEQUENTIAL;
		info.position = this.position;
		if (!isCancelled()) {
			this.state = TaskState.DONE;
		}
		return new Playlist(info, tracks);
	}

	final void cancel() {
		this.state = TaskState.CANCELLED;
	}

	final boolean isCancelled() {
		return this.state == TaskState.CANCELLED;
	}

	final boolean isPending() {
		return this.state == TaskState.PENDING;
	}

	final boolean isRunning() {
		return this.state == TaskState.RUNNING;
	}
}
