/*
 * Rebuilds SlidingPanel.SavedState objects from a Parcel and makes typed arrays of them for
 * Android's Parcelable machinery.
 */
package com.mivorio.dev86290.app252062;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of SlidingPanel.SavedState.
 */
final class SavedStateCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new SlidingPanel.SavedState(parcel, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new SlidingPanel.SavedState[size];
	}
}
