/*
 * Rebuilds WealthRankInfo from a Parcel through its protected constructor and allocates arrays;
 * WealthRankInfo.CREATOR holds an instance.
 */
package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

final class WealthRankInfoCreator implements Parcelable.Creator<WealthRankInfo> {
    @Override
    public WealthRankInfo createFromParcel(Parcel source) {
        return new WealthRankInfo(source);
    }

    @Override
    public WealthRankInfo[] newArray(int size) {
        return new WealthRankInfo[size];
    }
}
