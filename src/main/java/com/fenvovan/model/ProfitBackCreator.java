/*
 * Parcelable creator that rebuilds a ProfitBack through its Parcel constructor and makes typed
 * arrays of the requested size.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ProfitBackCreator implements Parcelable.Creator<ProfitBack> {
        @Override
        public ProfitBack createFromParcel(Parcel in) {
            return new ProfitBack(in);
        }

        @Override
        public ProfitBack[] newArray(int size) {
            return new ProfitBack[size];
        }

}
