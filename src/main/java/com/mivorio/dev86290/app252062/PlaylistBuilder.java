package com.mivorio.dev86290.app252062;

import android.content.Context;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a playlist named by its asset path: the folder holds its asset tracks and the path its
 * playlist file. Without loadTracks the playlist has no tracks yet, as an expansion wants it.
 */
final class PlaylistBuilder {
	private String assetPath = "";
	private List tracks = new ArrayList();
	private PlaylistOrder order = PlaylistOrder.MANUAL;
	private ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private String detailActivityClass = "";

	PlaylistBuilder(Context context) {
	}

	final PlaylistBuilder setAssetPath(String path) {
		this.assetPath = path;
		return this;
	}

	/**
	 * Parses the asset playlist file; a file that cannot be read leaves no tracks.
	 */
	final PlaylistBuilder loadTracks(Context context) {
		try {
			InputStream in = context.getAssets().open(this.assetPath);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			PlaylistData data = new ItemParser().load(new ByteArrayInputStream(out.toByteArray()), this.assetPath,
					getTitle(), PlaylistExpander.folderOf(this.assetPath), MediaFormat.TEXT, this.detailActivityClass);
			this.tracks = data.tracks;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * MANUAL keeps the tracks in the order of the file.
	 */
	final PlaylistBuilder setOrder(PlaylistOrder order) {
		this.order = order;
		return this;
	}

	final PlaylistBuilder setShuffleMode(ShuffleMode shuffleMode) {
		this.shuffleMode = shuffleMode;
		return this;
	}

	final PlaylistBuilder setRepeatMode(RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
		return this;
	}

	final PlaylistBuilder setDetailActivityClass(String className) {
		this.detailActivityClass = className;
		return this;
	}

	private String getTitle() {
		return this.assetPath.substring(this.assetPath.lastIndexOf('/') + 1);
	}

	final Playlist build() {
		PlaylistInfo info = new PlaylistInfo();
		info.id = this.assetPath;
		info.title = getTitle();
		info.folder = PlaylistExpander.folderOf(this.assetPath);
		info.className = this.detailActivityClass;
		info.repeatMode = this.repeatMode;
		info.shuffleMode = this.shuffleMode;
		return new Playlist(info, this.tracks);
	}
}
