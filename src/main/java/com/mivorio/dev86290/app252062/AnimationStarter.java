/*
 * Starts a given animation on a view when run. The view is held weakly, so a queued run neither
 * keeps it alive nor animates one that is gone.
 */
package com.mivorio.dev86290.app252062;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter implements Runnable {
	private final WeakReference viewRef;
	private final Animation animation;

	public AnimationStarter(View view, Animation animation) {
		viewRef = new WeakReference(view);
		this.animation = animation;
	}

	@Override
	public final void run() {
		View view = (View) viewRef.get();
		// A gone or collected view is not animated.
		if (view != null && animation != null && view.getVisibility() != View.GONE) {
			view.startAnimation(animation);
		}

	}
}
