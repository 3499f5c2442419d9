/*
 * Builds one user from a JSON object and carries it between Android components as a Parcelable.
 * The Parcel constructor reads uid, nickname and head in the same order writeToParcel writes them,
 * and CREATOR is a PwdUserCreator.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A user entry of a PwdUserList: the user's id, nickname and avatar url. Missing keys give 0 or "".
 */
public class PwdUser implements Parcelable {
    public int uid;
    public String nickname;
    public String head;

    public PwdUser(JSONObject obj) {
        // A null object leaves uid at 0 and both strings null, whereas missing keys give empty
        // strings through optString.
        if (obj != null) {
            uid = obj.optInt("uid");
            nickname = obj.optString("nickname");
            head = obj.optString("head");
        }
    }

    PwdUser(Parcel in) {
        uid = in.readInt();
        nickname = in.readString();
        head = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(nickname);
        dest.writeString(head);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PwdUser> CREATOR = new PwdUserCreator();
}
