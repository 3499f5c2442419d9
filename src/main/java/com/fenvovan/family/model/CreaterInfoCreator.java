/*
 * Rebuilds FamilyInfo.CreaterInfo from a Parcel through its Parcel constructor and allocates
 * arrays; CreaterInfo.CREATOR holds an instance for nested reads.
 */
package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CreaterInfoCreator implements Parcelable.Creator<FamilyInfo.CreaterInfo> {
    @Override
    public FamilyInfo.CreaterInfo createFromParcel(Parcel source) {
        return new FamilyInfo.CreaterInfo(source);
    }

    @Override
    public FamilyInfo.CreaterInfo[] newArray(int size) {
        return new FamilyInfo.CreaterInfo[size];
    }
}
