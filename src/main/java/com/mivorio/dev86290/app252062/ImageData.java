package com.mivorio.dev86290.app252062;

import android.graphics.Bitmap;

/**
 * The bitmap an ImageViewTouchBase shows.
 */
final class ImageData {
	final Bitmap bitmap;

	ImageData(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
