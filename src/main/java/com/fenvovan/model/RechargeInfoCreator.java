package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds RechargeInfo through its Parcel constructor; newArray returns nulls of that size.
 */
final class RechargeInfoCreator implements Parcelable.Creator<RechargeInfo> {
    @Override
    public RechargeInfo createFromParcel(Parcel source) {
        return new RechargeInfo(source);
    }

    @Override
    public RechargeInfo[] newArray(int size) {
        return new RechargeInfo[size];
    }
}
