package com.mivorio.dev86290.app252062;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

/**
 * Grid cell of a feed entry: its thumbnail, fetched through the shared ImageLoader, and its title.
 */
public class PhotoFeedGridAdapter extends PhotoFeedAdapter {
	private static ImageLoader imageLoader;

	public PhotoFeedGridAdapter(Context context, Cursor cursor, int layout) {
		super(context, cursor, layout);
	}

	static void setImageLoader(ImageLoader loader) {
		imageLoader = loader;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.photo_title)).setText(cursor.getString(RSSActivityBase.TITLE));
		ImageView image = (ImageView) view.findViewById(R.id.photo);
		// A recycled cell drops the request of the entry it showed before.
		ImageLoader.ImageContainer previous = (ImageLoader.ImageContainer) image.getTag();
		if (previous != null) {
			previous.cancelRequest();
		}
		image.setImageDrawable(null);
		image.setTag(imageLoader.get(cursor.getString(RSSActivityBase.THUMBNAIL),
				ImageLoader.getImageListener(image, 0, 0)));
	}
}
