/*
 * Rebuilds UserRankTitleInfo from a Parcel by handing the Parcel to its constructor, and allocates
 * UserRankTitleInfo arrays for the framework.
 */
package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UserRankTitleInfoCreator implements Parcelable.Creator<UserRankTitleInfo> {
    @Override
    public UserRankTitleInfo createFromParcel(Parcel source) {
        return new UserRankTitleInfo(source);
    }

    @Override
    public UserRankTitleInfo[] newArray(int size) {
        return new UserRankTitleInfo[size];
    }
}
