/*
 * Holds one family member as read from JSON and parceled, with position encoding the role that
 * isManager, isOwner and isMember test.
 */
package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvovan.network.event.ApiMarker;

import org.json.JSONObject;

public class FamilyMemberInfo implements Parcelable, ApiMarker {
    public int uid;
    public String nick;
    public int position;//成员职位：0-成员，1-副族长，2-族长
    public int contribution;
    public long joinTime;
    public int popularityLevel;
    public String popularityTitle;


    /**
     * Missing keys become 0 or empty text through optInt, optLong and optString.
     */
    public void jsonToObject(JSONObject json) {
        uid = json.optInt("uid");
        nick = json.optString("nick");
        position = json.optInt("position");
        contribution = json.optInt("contribution");
        joinTime = json.optLong("joinTime");
        popularityLevel = json.optInt("popularityLevel");
        popularityTitle = json.optString("popularityTitle");
    }

    /**
     * Each role test checks one exact position value. A value outside 0 to 2 makes all three
     * return false, and a missing key reads as 0, an ordinary member.
     */
    public boolean isManager() {
        return position == 1;
    }

    public boolean isOwner() {
        return position == 2;
    }

    public boolean isMember() {
        return position == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeString(this.nick);
        dest.writeInt(this.position);
        dest.writeInt(this.contribution);
        dest.writeLong(this.joinTime);
        dest.writeInt(this.popularityLevel);
        dest.writeString(this.popularityTitle);
    }

    public FamilyMemberInfo() {
    }

    protected FamilyMemberInfo(Parcel in) {
        this.uid = in.readInt();
        this.nick = in.readString();
        this.position = in.readInt();
        this.contribution = in.readInt();
        this.joinTime = in.readLong();
        this.popularityLevel = in.readInt();
        this.popularityTitle = in.readString();
    }

    public static final Parcelable.Creator<FamilyMemberInfo> CREATOR = new FamilyMemberInfoCreator();
}
