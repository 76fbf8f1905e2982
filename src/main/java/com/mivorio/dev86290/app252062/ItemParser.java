package com.mivorio.dev86290.app252062;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a TEXT playlist: one track a line, tab-separated file, title, type and description.
 * Blank lines are skipped. load takes the playlist's id, title, asset folder and detail activity
 * class name beside the bytes and the format.
 */
final class ItemParser implements PlaylistSource {
	private final List items = new ArrayList();

	private static String field(String[] fields, int index) {
		return index < fields.length ? fields[index].trim() : "";
	}

	public final PlaylistData load(ByteArrayInputStream in, String id, String title, String folder,
			MediaFormat format, String className) {
		refresh();
		byte[] bytes = new byte[in.available()];
		in.read(bytes, 0, bytes.length);
		String[] lines = new String(bytes, Charset.forName("UTF-8")).split("\n");
		PlaylistData data = new PlaylistData();
		data.tracks = new ArrayList();
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].trim().length() == 0) {
				continue;
			}
			String[] fields = lines[i].split("\t");
			ItemData item = new ItemData(this, (byte) 0);
			item.uri = field(fields, 0);
			item.title = field(fields, 1);
			item.type = field(fields, 2);
			item.description = field(fields, 3);
			this.items.add(item);
			data.tracks.add(PlaylistExpander.createItem(item.uri, item.title, item.description, item.type));
		}
		data.info = new PlaylistInfo();
		data.info.id = id;
		data.info.title = title;
		data.info.folder = folder;
		data.info.className = className;
		data.state = TaskState.DONE;
		return data;
	}

	public final List getItems() {
		return this.items;
	}

	public final void refresh() {
		this.items.clear();
	}

	public final boolean isEmpty() {
		return this.items.isEmpty();
	}
}
