/*
 * Lets the Parcelable framework rebuild FamilyApplyInfo from a Parcel through its protected
 * constructor and allocate arrays; FamilyApplyInfo.CREATOR holds it.
 */
package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

final class FamilyApplyInfoCreator implements Parcelable.Creator<FamilyApplyInfo> {
    @Override
    public FamilyApplyInfo createFromParcel(Parcel source) {
        return new FamilyApplyInfo(source);
    }

    @Override
    public FamilyApplyInfo[] newArray(int size) {
        return new FamilyApplyInfo[size];
    }
}
