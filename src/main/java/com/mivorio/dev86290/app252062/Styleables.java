package com.mivorio.dev86290.app252062;

/**
 * Styleable arrays of the custom views.
 */
final class Styleables {
	/** Index 0: panelAnimationDuration. */
	static final int[] SlidingPanel = R.styleable.SlidingPanel;
}
