/*
 * Lets Android rebuild SimpleUserInfo objects from parcels through the protected Parcel
 * constructor and make arrays of them.
 */
package com.fenvovan.ktv.beans;

import android.os.Parcel;
import android.os.Parcelable;

final class SimpleUserInfoCreator implements Parcelable.Creator<SimpleUserInfo> {
    @Override
    public SimpleUserInfo createFromParcel(Parcel source) {
        return new SimpleUserInfo(source);
    }

    @Override
    public SimpleUserInfo[] newArray(int size) {
        return new SimpleUserInfo[size];
    }
}
