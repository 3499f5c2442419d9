/*
 * Parcelable creator that rebuilds a PhoneRegion from a Parcel and makes typed arrays of the
 * requested size.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PhoneRegionCreator implements Parcelable.Creator<PhoneRegion> {
    @Override
    public PhoneRegion createFromParcel(Parcel in){
        return new PhoneRegion(in);
    }

    @Override
    public PhoneRegion[] newArray(int size){
        return new PhoneRegion[size];
    }
}
