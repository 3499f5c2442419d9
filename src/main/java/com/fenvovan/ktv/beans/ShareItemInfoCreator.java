/*
 * Lets Android rebuild ShareItemInfo objects from parcels through the protected Parcel constructor
 * and make arrays of them.
 */
package com.fenvovan.ktv.beans;

import android.os.Parcel;
import android.os.Parcelable;

final class ShareItemInfoCreator implements Parcelable.Creator<ShareItemInfo> {
    @Override
    public ShareItemInfo createFromParcel(Parcel source) {
        return new ShareItemInfo(source);
    }

    @Override
    public ShareItemInfo[] newArray(int size) {
        return new ShareItemInfo[size];
    }
}
