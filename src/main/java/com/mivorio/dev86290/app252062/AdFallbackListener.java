package com.mivorio.dev86290.app252062;

import android.view.View;

/**
 * Told by an ad network when its ad could not be shown, so the next network can be tried.
 */
public interface AdFallbackListener {
	void onAdFailed(View button);

	void resetFallback();
}
