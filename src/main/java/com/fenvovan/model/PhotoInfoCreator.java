package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds PhotoInfo through its Parcel constructor; newArray returns nulls of that size.
 */
final class PhotoInfoCreator implements Parcelable.Creator<PhotoInfo> {
    @Override
    public PhotoInfo createFromParcel(Parcel source) {
        return new PhotoInfo(source);
    }

    @Override
    public PhotoInfo[] newArray(int size) {
        return new PhotoInfo[size];
    }
}
