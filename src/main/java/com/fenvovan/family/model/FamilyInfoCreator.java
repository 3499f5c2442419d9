/*
 * Rebuilds FamilyInfo from a Parcel through its protected constructor and allocates arrays;
 * FamilyInfo.CREATOR is an instance of it.
 */
package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

final class FamilyInfoCreator implements Parcelable.Creator<FamilyInfo> {
    @Override
    public FamilyInfo createFromParcel(Parcel source) {
        return new FamilyInfo(source);
    }

    @Override
    public FamilyInfo[] newArray(int size) {
        return new FamilyInfo[size];
    }
}
