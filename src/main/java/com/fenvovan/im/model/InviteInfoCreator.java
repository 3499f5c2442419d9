/*
 * Rebuilds InviteInfo objects from a Parcel through their Parcel constructor and allocates typed
 * arrays for unmarshalling.
 */
package com.fenvovan.im.model;

import android.os.Parcel;
import android.os.Parcelable;

final class InviteInfoCreator implements Parcelable.Creator<InviteInfo> {
    @Override
    public InviteInfo createFromParcel(Parcel source) {
        return new InviteInfo(source);
    }

    @Override
    public InviteInfo[] newArray(int size) {
        return new InviteInfo[size];
    }
}
