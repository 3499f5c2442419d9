/*
 * Rebuilds FamilyMemberInfo from a Parcel through its protected constructor and allocates arrays;
 * FamilyMemberInfo.CREATOR holds an instance.
 */
package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

final class FamilyMemberInfoCreator implements Parcelable.Creator<FamilyMemberInfo> {
    @Override
    public FamilyMemberInfo createFromParcel(Parcel source) {
        return new FamilyMemberInfo(source);
    }

    @Override
    public FamilyMemberInfo[] newArray(int size) {
        return new FamilyMemberInfo[size];
    }
}
