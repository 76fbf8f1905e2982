/*
 * Parcelable creator that rebuilds an AudioItem from a parcel and allocates AudioItem arrays of
 * the requested size.
 */
package com.mivorio.dev86290.app252062;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioItemCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        return new AudioItem(parcel, (byte) 0);
    }

    public final Object[] newArray(int size) {
        return new AudioItem[size];
    }
}
