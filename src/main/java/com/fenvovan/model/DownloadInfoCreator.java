/*
 * Parcelable creator that rebuilds a DownloadInfo through its Parcel constructor and allocates
 * DownloadInfo arrays of the requested size.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DownloadInfoCreator implements Parcelable.Creator<DownloadInfo> {
    @Override
    public DownloadInfo createFromParcel(Parcel source) {
        return new DownloadInfo(source);
    }

    @Override
    public DownloadInfo[] newArray(int size) {
        return new DownloadInfo[size];
    }
}
