/*
 * Carries one request to join a family. It is parsed from JSON, parceled, and shown through
 * UserItem, where getId is the request id and getUid is the applicant.
 */
package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvovan.network.event.ApiMarker;

import org.json.JSONObject;

public class FamilyApplyInfo implements Parcelable, ApiMarker, UserItem {
    public int id;
    public int uid;
    public String nick;
    public long time;

    @Override
    public String getContent() {
        // Returns null; an application has no content text.
        return null;
    }

    public void jsonToObject(JSONObject json) {
        // The JSON key is applyId, not id, so getId returns the request number rather than the
        // applicant's uid.
        this.id = json.optInt("applyId");
        this.uid = json.optInt("uid");
        this.nick = json.optString("nick");
        this.time = json.optLong("time");
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.nick;
    }

    @Override
    public int getUid() {
        return this.uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.uid);
        dest.writeString(this.nick);
        dest.writeLong(this.time);
    }

    public FamilyApplyInfo() {
    }

    protected FamilyApplyInfo(Parcel in) {
        this.id = in.readInt();
        this.uid = in.readInt();
        this.nick = in.readString();
        this.time = in.readLong();
    }

    public static final Parcelable.Creator<FamilyApplyInfo> CREATOR = new FamilyApplyInfoCreator();
}
