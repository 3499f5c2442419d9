/*
 * Rebuilds PopularityInfo from a Parcel through its protected constructor and allocates arrays;
 * PopularityInfo.CREATOR holds an instance.
 */
package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PopularityInfoCreator implements Parcelable.Creator<PopularityInfo> {
    @Override
    public PopularityInfo createFromParcel(Parcel source) {
        return new PopularityInfo(source);
    }

    @Override
    public PopularityInfo[] newArray(int size) {
        return new PopularityInfo[size];
    }
}
