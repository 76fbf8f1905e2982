package com.mivorio.dev86290.app252062;

/**
 * A pinch zooms the view by the pinch's factor about its focus.
 */
class ScaleListener {
	private final ImageViewTouch view;

	ScaleListener(ImageViewTouch view) {
		this.view = view;
	}

	void onScale(float factor, float focusX, float focusY) {
		view.zoomTo(view.getScale() * factor, focusX, focusY);
	}
}
