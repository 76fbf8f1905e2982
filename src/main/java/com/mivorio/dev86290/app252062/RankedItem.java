package com.mivorio.dev86290.app252062;

import android.content.pm.ResolveInfo;

/**
 * A resolved activity and its score; sorts highest score first.
 */
final class RankedItem implements Comparable {
	ResolveInfo info;
	float score;

	@Override
	public final int compareTo(Object other) {
		return Float.compare(((RankedItem) other).score, score);
	}
}
