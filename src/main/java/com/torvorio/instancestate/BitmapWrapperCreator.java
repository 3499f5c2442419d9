/*
 * Creator the Parcelable framework uses to rebuild BitmapWrapper objects from a Parcel and to
 * allocate arrays of them.
 */
package com.torvorio.instancestate;

import android.os.Parcel;
import android.os.Parcelable;

final class BitmapWrapperCreator implements Parcelable.Creator<BitmapWrapper> {
    BitmapWrapperCreator() {
    }

    public BitmapWrapper createFromParcel(Parcel source) {
        return new BitmapWrapper(source);
    }

    public BitmapWrapper[] newArray(int size) {
        return new BitmapWrapper[size];
    }
}
