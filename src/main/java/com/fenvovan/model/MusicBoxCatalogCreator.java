/*
 * Parcelable creator that rebuilds a MusicBoxCatalog through its Parcel constructor and makes
 * typed arrays of the requested size.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MusicBoxCatalogCreator implements Parcelable.Creator<MusicBoxCatalog> {
    @Override
    public MusicBoxCatalog createFromParcel(Parcel in) {
        return new MusicBoxCatalog(in);
    }

    @Override
    public MusicBoxCatalog[] newArray(int size) {
        return new MusicBoxCatalog[size];
    }
}
