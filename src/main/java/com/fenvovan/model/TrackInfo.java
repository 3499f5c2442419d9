/*
 * Wraps one SongSummary so it can travel as Serializable or Parcelable. The parcel holds only the
 * nested summary.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.io.Serializable;

public class TrackInfo implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    public TrackInfo() {
    }

    private SongSummary track;

    public SongSummary getSongSummary() {
        return track;
    }

    public void setSongSummary(SongSummary o) {
        track = o;
    }

    @Override
    public String toString() {
        // Prints the summary's id, nick and name, or a fixed text when no summary is set.
        if (track != null) {
            final StringBuilder sb = new StringBuilder("TrackInfo{");
            sb.append("id=").append(track.id);
            sb.append(",singer:").append(track.nick);
            sb.append(",songName:").append(track.name);
            sb.append("}");
            return sb.toString();
        } else {
            return "TrackInfo{track=null}";
        }
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // A null track is written as null and read back as null.
        dest.writeParcelable(track, flags);
    }

    protected TrackInfo(Parcel in) {
        // SongSummary's class loader is passed so that the nested parcelable's class can be
        // resolved when reading.
        track = in.readParcelable(SongSummary.class.getClassLoader());
    }

    public static final Parcelable.Creator<TrackInfo> CREATOR = new TrackInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }
}
