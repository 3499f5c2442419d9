package com.fenvovan.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * A user on a gift list: who gave (or got) gifts and their total cost. Filled by Gson or by
 * toObject from the same keys. Sorting puts the higher cost first.
 */
public class GiftPeopleInfo implements Parcelable, Comparable<GiftPeopleInfo> {
    @Expose
    @SerializedName("uid")
    public int uid;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("cost")
    public int cost;

    public GiftPeopleInfo() {
    }

    /**
     * Missing keys give 0 and "".
     */
    public void toObject(JSONObject json) {
        uid = json.optInt("uid");
        name = json.optString("name");
        cost = json.optInt("cost");
    }

    @Override
    public int compareTo(GiftPeopleInfo other) {
        return Integer.compare(other.cost, cost);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(name);
        dest.writeInt(cost);
    }

    protected GiftPeopleInfo(Parcel in) {
        uid = in.readInt();
        name = in.readString();
        cost = in.readInt();
    }

    public static final Creator<GiftPeopleInfo> CREATOR = new Creator<GiftPeopleInfo>() {
        @Override
        public GiftPeopleInfo createFromParcel(Parcel in) {
            return new GiftPeopleInfo(in);
        }

        @Override
        public GiftPeopleInfo[] newArray(int size) {
            return new GiftPeopleInfo[size];
        }
    };
}
