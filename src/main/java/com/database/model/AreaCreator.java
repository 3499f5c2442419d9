/*
 * Rebuilds each Area from a Parcel through Area's Parcel constructor, and makes Area arrays whose
 * slots start null.
 */
package com.database.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AreaCreator implements Parcelable.Creator<Area> {
    public Area createFromParcel(Parcel source) {
        return new Area(source);
    }

    public Area[] newArray(int size) {
        return new Area[size];
    }
}
