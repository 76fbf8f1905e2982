package com.mivorio.dev86290.app252062;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ScaleDetector over the platform's ScaleGestureDetector.
 */
final class FroyoScaleDetector extends ScaleDetector {
	private final ScaleGestureDetector detector;

	FroyoScaleDetector(Context context) {
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				listener.onScale(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				return true;
			}
		});
	}

	@Override
	final boolean isInProgress() {
		return detector.isInProgress();
	}

	@Override
	final boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
