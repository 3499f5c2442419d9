/*
 * Rebuilds FamilyInfo.KRoomInfo from a Parcel through its constructor, as used when FamilyInfo's
 * Parcel constructor reads the nested room, and allocates arrays.
 */
package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

final class KRoomInfoCreator implements Parcelable.Creator<FamilyInfo.KRoomInfo> {
    @Override
    public FamilyInfo.KRoomInfo createFromParcel(Parcel source) {
        return new FamilyInfo.KRoomInfo(source);
    }

    @Override
    public FamilyInfo.KRoomInfo[] newArray(int size) {
        return new FamilyInfo.KRoomInfo[size];
    }
}
