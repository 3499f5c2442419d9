/*
 * The Parcel machinery uses this Creator to rebuild MaterialInfo objects; createFromParcel hands
 * the Parcel to the MaterialInfo Parcel constructor, which reads fields in the order they were
 * written.
 */
package com.fenvovan.videoclips.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * For MaterialInfo Creator
 *
 */
final class MaterialInfoCreator implements Parcelable.Creator<MaterialInfo> {

    @Override
    public MaterialInfo createFromParcel(Parcel source) {
        return new MaterialInfo(source);
    }

    @Override
    public MaterialInfo[] newArray(int size) {
        return new MaterialInfo[size];
    }
}
