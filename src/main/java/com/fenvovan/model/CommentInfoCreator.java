/*
 * Parcelable creator that rebuilds a CommentInfo through its Parcel constructor and allocates
 * arrays of the requested size.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CommentInfoCreator implements Parcelable.Creator<CommentInfo> {
    @Override
    public CommentInfo createFromParcel(Parcel source) {
        return new CommentInfo(source);
    }

    @Override
    public CommentInfo[] newArray(int size) {
        return new CommentInfo[size];
    }
}
