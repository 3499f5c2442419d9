/*
 * Parcelable creator that rebuilds a KtvGiftInfo through its Parcel constructor and allocates
 * empty typed arrays of the requested size.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

final class KtvGiftInfoCreator implements Parcelable.Creator<KtvGiftInfo> {
        @Override
        public KtvGiftInfo createFromParcel(Parcel in) {
            return new KtvGiftInfo(in);
        }

        @Override
        public KtvGiftInfo[] newArray(int size) {
            return new KtvGiftInfo[size];
        }

}
