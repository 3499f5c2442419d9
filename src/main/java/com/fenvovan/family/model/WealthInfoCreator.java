/*
 * Rebuilds WealthInfo from a Parcel through its protected constructor and allocates arrays;
 * WealthInfo.CREATOR holds it.
 */
package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

final class WealthInfoCreator implements Parcelable.Creator<WealthInfo> {
    @Override
    public WealthInfo createFromParcel(Parcel source) {
        return new WealthInfo(source);
    }

    @Override
    public WealthInfo[] newArray(int size) {
        return new WealthInfo[size];
    }
}
