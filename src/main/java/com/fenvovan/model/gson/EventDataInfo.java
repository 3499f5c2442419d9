package com.fenvovan.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A work's place in a singing event (event.checkInEvent), filled by Gson: the event issue, the
 * user's own star rating (0 = not rated yet) and votes, the votes the user has left (judgeNum),
 * how many have rated (judgeCount), and the work's score and rank.
 */
public class EventDataInfo implements Parcelable {
    @Expose
    @SerializedName("issue")
    public int issue;
    @Expose
    @SerializedName("myStar")
    public int myStar;
    @Expose
    @SerializedName("myVotes")
    public int myVotes;
    @Expose
    @SerializedName("judgeNum")
    public int judgeNum;
    @Expose
    @SerializedName("judgeCount")
    public int judgeCount;
    @Expose
    @SerializedName("score")
    public int score;
    @Expose
    @SerializedName("rank")
    public int rank;

    public EventDataInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(issue);
        dest.writeInt(myStar);
        dest.writeInt(myVotes);
        dest.writeInt(judgeNum);
        dest.writeInt(judgeCount);
        dest.writeInt(score);
        dest.writeInt(rank);
    }

    protected EventDataInfo(Parcel in) {
        issue = in.readInt();
        myStar = in.readInt();
        myVotes = in.readInt();
        judgeNum = in.readInt();
        judgeCount = in.readInt();
        score = in.readInt();
        rank = in.readInt();
    }

    public static final Creator<EventDataInfo> CREATOR = new Creator<EventDataInfo>() {
        @Override
        public EventDataInfo createFromParcel(Parcel in) {
            return new EventDataInfo(in);
        }

        @Override
        public EventDataInfo[] newArray(int size) {
            return new EventDataInfo[size];
        }
    };
}
