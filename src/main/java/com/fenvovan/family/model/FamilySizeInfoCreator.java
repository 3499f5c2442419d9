/*
 * Rebuilds FamilySizeInfo from a Parcel, which its constructor reads as price, memberCount, title,
 * and allocates arrays for the framework.
 */
package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

final class FamilySizeInfoCreator implements Parcelable.Creator<FamilySizeInfo> {
    @Override
    public FamilySizeInfo createFromParcel(Parcel source) {
        return new FamilySizeInfo(source);
    }

    @Override
    public FamilySizeInfo[] newArray(int size) {
        return new FamilySizeInfo[size];
    }
}
