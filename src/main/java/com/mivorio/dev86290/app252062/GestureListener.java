package com.mivorio.dev86290.app252062;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap steps the zoom through nextZoomScale; a scroll pans the image.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private final ImageViewTouch view;

	GestureListener(ImageViewTouch view) {
		this.view = view;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		view.zoomTo(view.nextZoomScale(view.getScale(), view.getMaxZoom()), 200f);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		view.panBy(-distanceX, -distanceY);
		return true;
	}
}
