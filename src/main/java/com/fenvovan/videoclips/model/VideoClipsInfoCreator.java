/*
 * The Parcel machinery uses this Creator for VideoClipsInfo. Each object is rebuilt by the
 * VideoClipsInfo Parcel constructor, and newArray returns an array of nulls of the requested size.
 */
package com.fenvovan.videoclips.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * For VideoClipsInfo Creator
 *
 */
final class VideoClipsInfoCreator implements Parcelable.Creator<VideoClipsInfo> {

    @Override
    public VideoClipsInfo createFromParcel(Parcel source) {
        return new VideoClipsInfo(source);
    }

    @Override
    public VideoClipsInfo[] newArray(int size) {
        return new VideoClipsInfo[size];
    }
}
