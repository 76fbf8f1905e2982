package com.mivorio.dev86290.app252062;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Xml;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Screen of an RSS feed's entries: loads getFeedUrl() in the background into a cursor, one row an
 * item, and hands the subclass's adapter for it to setAdapter.
 */
public abstract class RSSActivityBase extends SherlockActivity {
	/** Cursor columns; the entry's fields go to the detail screen as extras under these names. */
	static final String[] COLUMNS = { "_id", "title", "link", "description", "photo", "thumbnail" };
	static final int TITLE = 1;
	static final int LINK = 2;
	static final int DESCRIPTION = 3;
	static final int PHOTO = 4;
	static final int THUMBNAIL = 5;

	private Cursor cursor;

	protected abstract DisplayMode getDisplayMode();

	protected abstract PhotoFeedAdapter createAdapter(Cursor c);

	protected abstract void putPhotoExtras(Intent intent);

	protected abstract void setAdapter(PhotoFeedAdapter adapter);

	protected abstract boolean isGridMode();

	protected abstract boolean isAutoLoadEnabled();

	protected abstract String getFeedUrl();

	protected abstract int getEntryLayout();

	protected abstract ListView getListView();

	protected abstract String getTitleText();

	protected abstract void onDataRefreshed();

	protected abstract void onDataCleared();

	protected abstract Class getDetailActivityClass();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getTitleText());
		reload();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.refresh) {
			reload();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	final void reload() {
		onDataCleared();
		new AsyncTask<String, Void, Cursor>() {
			@Override
			protected Cursor doInBackground(String... url) {
				try {
					InputStream in = new URL(url[0]).openStream();
					try {
						return parseFeed(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					return null;
				} catch (XmlPullParserException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Cursor result) {
				if (result == null) {
					// The grid is emptied rather than left with the previous entries.
					result = new MatrixCursor(COLUMNS);
					Toast.makeText(RSSActivityBase.this, R.string.photo_feed_error, Toast.LENGTH_LONG).show();
				}
				cursor = result;
				setAdapter(createAdapter(result));
				onDataRefreshed();
			}
		}.execute(getFeedUrl());
	}

	/**
	 * Items of an RSS 2.0 feed. The photo is media:content, else an image enclosure; the thumbnail is
	 * media:thumbnail. Either stands in for the other when missing; an item with neither is left out.
	 */
	static MatrixCursor parseFeed(InputStream in) throws XmlPullParserException, IOException {
		MatrixCursor result = new MatrixCursor(COLUMNS);
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		Object[] row = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			String name = parser.getName();
			boolean rss = "".equals(parser.getNamespace());
			if (event == XmlPullParser.START_TAG && rss && "item".equals(name)) {
				row = new Object[] { result.getCount(), "", "", "", null, null };
			} else if (event == XmlPullParser.START_TAG && row != null) {
				String url = parser.getAttributeValue(null, "url");
				String type = parser.getAttributeValue(null, "type");
				if (rss && "title".equals(name)) {
					row[TITLE] = parser.nextText().trim();
				} else if (rss && "link".equals(name)) {
					row[LINK] = parser.nextText().trim();
				} else if (rss && "description".equals(name)) {
					row[DESCRIPTION] = parser.nextText().trim();
				} else if (rss && "enclosure".equals(name) && row[PHOTO] == null
						&& (type == null || type.startsWith("image/"))) {
					row[PHOTO] = url;
				} else if (!rss && "content".equals(name) && url != null) {
					row[PHOTO] = url;
				} else if (!rss && "thumbnail".equals(name) && url != null) {
					row[THUMBNAIL] = url;
				}
			} else if (event == XmlPullParser.END_TAG && rss && "item".equals(name) && row != null) {
				if (row[PHOTO] == null) {
					row[PHOTO] = row[THUMBNAIL];
				}
				if (row[THUMBNAIL] == null) {
					row[THUMBNAIL] = row[PHOTO];
				}
				if (row[PHOTO] != null) {
					result.addRow(row);
				}
				row = null;
			}
		}
		return result;
	}

	/** Opens the entry at position in the detail screen, with its fields and the subclass's extras. */
	final void openItem(int position) {
		if (getDisplayMode() == DisplayMode.SHOW_RSS_CONTENT && cursor.moveToPosition(position)) {
			Intent intent = new Intent(this, getDetailActivityClass());
			for (int i = TITLE; i < COLUMNS.length; i++) {
				intent.putExtra(COLUMNS[i], cursor.getString(i));
			}
			putPhotoExtras(intent);
			startActivity(intent);
		}
	}

	/** Opens the entry's link in the browser. */
	final void onItemLongPress(int position) {
		if (cursor.moveToPosition(position)) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cursor.getString(LINK))));
		}
	}
}
