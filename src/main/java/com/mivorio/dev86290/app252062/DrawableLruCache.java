/*
 * Stores drawables as bitmaps in a Picasso LruCache keyed by the decimal string of the int key,
 * and builds a new BitmapDrawable on each get. Drawables that are not bitmaps are drawn into an
 * ARGB_8888 bitmap of their intrinsic size. The context is held weakly and only supplies resources
 * for get, so once it is collected, get returns null even for cached entries.
 */
package com.mivorio.dev86290.app252062;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

public final class DrawableLruCache implements DrawableCache {
	private final LruCache cache;
	private WeakReference contextRef;

	public DrawableLruCache(Context context) {
		this.contextRef = null;

		// Picasso's LruCache takes its size from the context.
		this.cache = new LruCache(context);
		this.contextRef = new WeakReference(context);
	}

	@Override
	public final Drawable get(int key) {
		Drawable icon = null;
		Bitmap bitmap = cache.get(Integer.toString(key));
		Resources resources = null;

		if (contextRef != null) {
			Object context = contextRef.get();
			if (context != null) {
				resources = ((Context) context).getResources();
			}
		}

		if (bitmap != null && resources != null) {
			icon = new BitmapDrawable(resources, bitmap);
		}

		return icon;
	}

	@Override
	public final void put(int key, Drawable drawable) {
		Bitmap bmp = null;
		if (drawable instanceof BitmapDrawable) {
			bmp = ((BitmapDrawable) drawable).getBitmap();
		} else {
			Bitmap.Config config = Bitmap.Config.ARGB_8888;
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			// Drawables with no intrinsic size, such as a plain color, report -1, and clamping
			// turns them into a 1x1 bitmap.
			if (width <= 0) {
				width = 1;
			}
			if (height <= 0) {
				height = 1;
			}
			bmp = Bitmap.createBitmap(width, height, config);
			Canvas canvas = new Canvas(bmp);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		if (bmp != null) {
			cache.set(Integer.toString(key), bmp);
		}
	}

	@Override
	public final boolean contains(int key) {
		// No drawable is built here, so this can be true while get returns null because the
		// context is gone.
		return cache.get(Integer.toString(key)) != null;
	}
}
