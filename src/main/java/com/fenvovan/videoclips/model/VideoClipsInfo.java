/*
 * Carries a clip path, an int type that stays 0 unless set, and an optional SongSummary, which
 * getSummary also hands out. It can travel in a Parcel: writeToParcel writes path, type and song
 * in that order, and the Parcel constructor reads them back in the same order.
 */
package com.fenvovan.videoclips.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvovan.model.SongSummary;
import com.fenvovan.widget.SongSummaryProvider;

public class VideoClipsInfo implements Parcelable, SongSummaryProvider {
    public String path;
    public int type = 0;
    public SongSummary song;

    public VideoClipsInfo() {
    }

    @Override
    public SongSummary getSummary() {
        return song;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeInt(this.type);
        dest.writeParcelable(this.song, flags);
    }

    protected VideoClipsInfo(Parcel in) {
        this.path = in.readString();
        this.type = in.readInt();
        this.song = in.readParcelable(SongSummary.class.getClassLoader());
    }

    public static final Parcelable.Creator<VideoClipsInfo> CREATOR = new VideoClipsInfoCreator();
}
