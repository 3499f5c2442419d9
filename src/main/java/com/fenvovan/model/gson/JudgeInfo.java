/*
 * Passes one judge's verdict between Android components as a Parcelable: writeToParcel writes the
 * four fields, and the Parcel constructor reads them back in the same order.
 */
package com.fenvovan.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A judge's verdict on a work (judge.getInfoBySongId), filled by Gson: the judge, the judge's sex
 * (1 = male) and what the judge wrote.
 */
public class JudgeInfo implements Parcelable {
    @Expose
    @SerializedName("judgeUid")
    public int judgeUid;
    @Expose
    @SerializedName("nickname")
    public String nickname;
    @Expose
    @SerializedName("sex")
    public int sex;
    @Expose
    @SerializedName("desc")
    public String desc;

    public JudgeInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(judgeUid);
        dest.writeString(nickname);
        dest.writeInt(sex);
        dest.writeString(desc);
    }

    /**
     * Must read in exactly the order writeToParcel wrote: int, string, int, string. Reordering
     * either side shifts every later value.
     */
    protected JudgeInfo(Parcel in) {
        judgeUid = in.readInt();
        nickname = in.readString();
        sex = in.readInt();
        desc = in.readString();
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds a JudgeInfo from a Parcel.
     */
    public static final Creator<JudgeInfo> CREATOR = new Creator<JudgeInfo>() {
        @Override
        public JudgeInfo createFromParcel(Parcel in) {
            return new JudgeInfo(in);
        }

        @Override
        public JudgeInfo[] newArray(int size) {
            return new JudgeInfo[size];
        }
    };
}
