package com.mivorio.dev86290.app252062;

import android.view.MotionEvent;

/**
 * Turns pinch gestures into scale factors for its listener.
 */
abstract class ScaleDetector {
	ScaleListener listener;

	abstract boolean isInProgress();

	abstract boolean onTouchEvent(MotionEvent event);
}
