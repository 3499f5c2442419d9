/*
 * Holds one ranked singer in a KTV room as a user id and an image URL. It converts to and from
 * JSON under the keys "uid" and "image", and it can be passed between Android components as a
 * Parcelable. The Gson annotations map the same two keys when Gson handles the object.
 */
package com.fenvovan.ktv.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.fenvovan.widget.JsonBindable;

import org.json.JSONObject;

public class KtvRoomSingerRank implements JsonBindable, Parcelable {

    @SerializedName("uid")
    @Expose
    public int userId;
    @SerializedName("image")
    @Expose
    public String imageUrl;

    public KtvRoomSingerRank() {
    }

    /**
     * Builds a new JSON object from both fields; if building fails it returns null instead of
     * throwing, so callers must check the result.
     */
    public JSONObject toJson() {
        try{
            JSONObject json = new JSONObject();
            json.put("uid", userId);
            json.put("image", imageUrl);
            return json;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void toObject(JSONObject json) {
        // optInt and optString never throw on a missing key: an absent "uid" gives 0, and an
        // absent "image" gives optString's default.
        userId = json.optInt("uid");
        imageUrl = json.optString("image");
    }

    public KtvRoomSingerRank(JSONObject json) {
        toObject(json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: the int first, then
        // the string.
        dest.writeInt(this.userId);
        dest.writeString(this.imageUrl);
    }

    protected KtvRoomSingerRank(Parcel in) {
        this.userId = in.readInt();
        this.imageUrl = in.readString();
    }

    public static final Parcelable.Creator<KtvRoomSingerRank> CREATOR = new Parcelable.Creator<KtvRoomSingerRank>() {
        @Override
        public KtvRoomSingerRank createFromParcel(Parcel source) {
            return new KtvRoomSingerRank(source);
        }

        @Override
        public KtvRoomSingerRank[] newArray(int size) {
            return new KtvRoomSingerRank[size];
        }
    };
}
