/*
 * Rebuilds each News from a Parcel through News's Parcel constructor, and makes News arrays whose
 * slots start null.
 */
package com.database.model;

import android.os.Parcel;
import android.os.Parcelable;

final class NewsCreator implements Parcelable.Creator<News> {
    public News createFromParcel(Parcel source) {
        return new News(source);
    }

    public News[] newArray(int size) {
        return new News[size];
    }
}
