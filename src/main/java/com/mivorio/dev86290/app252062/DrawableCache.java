/*
 * Store of drawables keyed by int, which the icon loader checks before reading an icon again.
 */
package com.mivorio.dev86290.app252062;

import android.graphics.drawable.Drawable;

public interface DrawableCache {
	Drawable get(int key);

	void put(int key, Drawable drawable);

	boolean contains(int key);
}
