package com.mivorio.dev86290.app252062;

import android.view.ViewTreeObserver;

/**
 * Attaches the adapter that Flickr3222 held back once its grid has been laid out.
 */
final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final Flickr3222 owner;

	GridLayoutListener(Flickr3222 owner) {
		this.owner = owner;
	}

	@Override
	public final void onGlobalLayout() {
		if (!owner.layoutDone) {
			owner.layoutDone = true;
			owner.setAdapter(owner.adapter);
		}
	}
}
