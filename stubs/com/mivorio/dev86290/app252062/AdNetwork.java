// Stand-in for the ad network SDKs that AdManager drives: a plain placeholder that never loads
// or shows an ad, so the app's ad code runs without any ad service.
package com.mivorio.dev86290.app252062;

import android.view.View;

public class AdNetwork {
	public AdFallbackListener listener;
	public boolean fallback;

	/**
	 * No view of the app is an ad view.
	 */
	public int getViewId() {
		return View.NO_ID;
	}

	public void show(View view) {
	}
}
