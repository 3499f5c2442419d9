/*
 * Lets Android rebuild KtvRoomInfo objects from parcels through the protected Parcel constructor
 * and make arrays of them.
 */
package com.fenvovan.ktv.beans;

import android.os.Parcel;
import android.os.Parcelable;

final class KtvRoomInfoCreator implements Parcelable.Creator<KtvRoomInfo> {
    @Override
    public KtvRoomInfo createFromParcel(Parcel source) {
        return new KtvRoomInfo(source);
    }

    @Override
    public KtvRoomInfo[] newArray(int size) {
        return new KtvRoomInfo[size];
    }
}
