/*
 * Animation callback bound to one SlidingPanel; only the end event does anything.
 */
package com.mivorio.dev86290.app252062;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the panel when its closing animation ends.
 */
final class SlidingPanelAnimationListener implements Animation.AnimationListener {
	private final SlidingPanel panel;

	SlidingPanelAnimationListener(SlidingPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE, so the panel also gives up its layout space.
		panel.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
