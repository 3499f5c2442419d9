/*
 * Holds one timed lyric word and turns it into a Parcel in the order startTime, endTime, text,
 * type; the Parcel constructor reads that order back, and CREATOR rebuilds words through
 * LyricWordCreator.
 */
package com.fenvovan.songlyric;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One timed word of a lyric sentence; times are in milliseconds from the start of the song.
 */
public class LyricWord implements Parcelable {
    public int startTime;
    public int endTime;
    public String text;
    public int type;

    public static final Creator<LyricWord> CREATOR = new LyricWordCreator();

    public LyricWord() {
    }

    public LyricWord(int startTime, int endTime, String text, int type) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.text = text;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the Parcel constructor reads by.
        dest.writeInt(this.startTime);
        dest.writeInt(this.endTime);
        dest.writeString(this.text);
        dest.writeInt(this.type);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side alone
     * shifts every later value into the wrong field.
     */
    protected LyricWord(Parcel in) {
        this.startTime = in.readInt();
        this.endTime = in.readInt();
        this.text = in.readString();
        this.type = in.readInt();
    }
}
