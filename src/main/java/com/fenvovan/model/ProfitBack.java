/*
 * Holds a reward's title, coin amount and type as strings, built from JSON or a Parcel and read
 * through getters only.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ProfitBack implements Parcelable {

    public static final Creator<ProfitBack> CREATOR = new ProfitBackCreator();
    private String title;
    private String backCoins;
    private String type;

    public ProfitBack() {
    }

    public String getBackCoins() {
        return backCoins;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.backCoins);
        dest.writeString(this.type);
    }

    public ProfitBack(JSONObject json) {
        if (json == null) {
            // A null object leaves all three fields null, while an object missing a key sets that
            // field to "" through optString.
            return;
        }
        this.title = json.optString("title");
        this.backCoins = json.optString("backCoins");
        this.type = json.optString("type");
    }

    /**
     * Must read in the order writeToParcel writes: title, backCoins, type.
     */
    protected ProfitBack(Parcel in) {
        this.title = in.readString();
        this.backCoins = in.readString();
        this.type = in.readString();
    }
}
