/*
 * Creates LocalSongInfo objects from a Parcel through its Parcel constructor, and sized arrays of
 * them.
 */
package com.database.model;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalSongInfoCreator implements Parcelable.Creator<LocalSongInfo> {
    public LocalSongInfo createFromParcel(Parcel source) {
        return new LocalSongInfo(source);
    }

    public LocalSongInfo[] newArray(int size) {
        return new LocalSongInfo[size];
    }
}
