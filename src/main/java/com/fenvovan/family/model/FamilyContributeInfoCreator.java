/*
 * Rebuilds FamilyContributeInfo from a Parcel by passing the Parcel to its constructor, which
 * reads the fields, and allocates FamilyContributeInfo arrays.
 */
package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

final class FamilyContributeInfoCreator implements Parcelable.Creator<FamilyContributeInfo> {
    @Override
    public FamilyContributeInfo createFromParcel(Parcel source) {
        return new FamilyContributeInfo(source);
    }

    @Override
    public FamilyContributeInfo[] newArray(int size) {
        return new FamilyContributeInfo[size];
    }
}
