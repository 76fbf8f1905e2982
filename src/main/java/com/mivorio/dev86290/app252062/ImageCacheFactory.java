package com.mivorio.dev86290.app252062;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;
import com.squareup.picasso.LruCache;

/**
 * One memory cache of decoded images, shared by the feed's ImageLoader, sized to an eighth of the heap.
 */
final class ImageCacheFactory {
	private static ImageLoader.ImageCache imageCache;

	static ImageLoader.ImageCache getImageCache() {
		if (imageCache == null) {
			final LruCache cache = new LruCache((int) (Runtime.getRuntime().maxMemory() / 8));
			imageCache = new ImageLoader.ImageCache() {
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				public void putBitmap(String url, Bitmap bitmap) {
					cache.set(url, bitmap);
				}
			};
		}
		return imageCache;
	}
}
