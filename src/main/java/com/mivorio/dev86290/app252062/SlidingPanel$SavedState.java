package com.mivorio.dev86290.app252062;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved view state that carries one int after the base state.
 */
class SlidingPanel$SavedState extends View.BaseSavedState
{
    public static final Parcelable.Creator CREATOR = new SavedStateCreator();
    int savedValue;

    SlidingPanel$SavedState(Parcelable superState)
    {
      super(superState);
    }

    private SlidingPanel$SavedState(Parcel parcel)
    {
      super(parcel);
      // Read order must match writeToParcel, which writes the base state first and then
      // savedValue.
      savedValue = parcel.readInt();
    }

    SlidingPanel$SavedState(Parcel paramParcel, byte paramByte)
    {
        this(paramParcel);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(savedValue);
    }
  }
