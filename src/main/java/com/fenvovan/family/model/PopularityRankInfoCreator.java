/*
 * Rebuilds PopularityRankInfo from a Parcel through its protected constructor and allocates arrays
 * for PopularityRankInfo.CREATOR.
 */
package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PopularityRankInfoCreator implements Parcelable.Creator<PopularityRankInfo> {
    @Override
    public PopularityRankInfo createFromParcel(Parcel source) {
        return new PopularityRankInfo(source);
    }

    @Override
    public PopularityRankInfo[] newArray(int size) {
        return new PopularityRankInfo[size];
    }
}
