package com.mivorio.dev86290.app252062;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * Feed entries from the cursor of RSSActivityBase, each shown in the given entry layout.
 */
public abstract class PhotoFeedAdapter extends CursorAdapter {
	private final int layout;

	PhotoFeedAdapter(Context context, Cursor cursor, int layout) {
		super(context, cursor, false);
		this.layout = layout;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(layout, parent, false);
	}
}
