/*
 * Receives a loaded drawable. The icon loader calls it on its handler's thread.
 */
package com.mivorio.dev86290.app252062;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {

	void onDrawable(Drawable drawable);
}
