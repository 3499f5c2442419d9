package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One entry of a family's contribution list: who gave how much popularity to the family.
 */
public class FamilyContributeInfo implements Parcelable {
    public int uid;
    public String nick;
    public int popularity;

    public FamilyContributeInfo() {
    }

    /**
     * A missing key leaves 0, or an empty string for nick.
     */
    public void jsonToObject(JSONObject json) {
        uid = json.optInt("uid");
        nick = json.optString("nick");
        popularity = json.optInt("popularity");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor below.
        dest.writeInt(this.uid);
        dest.writeString(this.nick);
        dest.writeInt(this.popularity);
    }

    protected FamilyContributeInfo(Parcel in) {
        this.uid = in.readInt();
        this.nick = in.readString();
        this.popularity = in.readInt();
    }

    public static final Parcelable.Creator<FamilyContributeInfo> CREATOR = new FamilyContributeInfoCreator();
}
