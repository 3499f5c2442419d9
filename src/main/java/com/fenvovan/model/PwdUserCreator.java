/*
 * Parcelable creator that rebuilds a PwdUser from a Parcel and makes typed arrays of the requested
 * size.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PwdUserCreator implements Parcelable.Creator<PwdUser> {
    @Override
    public PwdUser createFromParcel(Parcel in){
        return new PwdUser(in);
    }

    @Override
    public PwdUser[] newArray(int size){
        return new PwdUser[size];
    }
}
