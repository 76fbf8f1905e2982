package com.mivorio.dev86290.app252062;

import android.view.View;

final class ViewFinder {
	private ViewFinder() {
	}

	/**
	 * The view with the id under root, or null when root is null or holds none.
	 */
	static View find(View root, int id) {
		return root != null ? root.findViewById(id) : null;
	}
}
