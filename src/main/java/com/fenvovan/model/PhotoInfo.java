/*
 * Describes one photo on a photo wall, filled from JSON through toObject, by Gson through the
 * serialized names, or from a Parcel. A tile whose photoId equals ADD_ITEM_ID is the add button,
 * not a real photo. createAddItem makes one with every other field at its default.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvovan.widget.JsonBindable;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class PhotoInfo implements Parcelable, JsonBindable {

    public static final Creator<PhotoInfo> CREATOR = new PhotoInfoCreator();
    /** The id of the add tile that ends a photo wall. */
    public static final int ADD_ITEM_ID = -1;
    // Gson fills these from the same keys as toObject
    @SerializedName("id")
    public int photoId;
    @SerializedName("thumb")
    public String thumbUrl;
    public String path;
    public long time;
    /**
     * Not read by toObject, so a photo built from JSON starts unchecked; the value is carried only
     * through a Parcel round trip.
     */
    public boolean checked;

    public PhotoInfo() {

    }

    @Override
    public void toObject(JSONObject obj) {
        photoId = obj.optInt("id");
        thumbUrl = obj.optString("thumb");
        path = obj.optString("path");
        // optString gives "" for a missing key, so a photo without a thumb falls back to its path;
        // for example {"path":"a.jpg"} yields thumbUrl a.jpg.
        if (thumbUrl == null || thumbUrl.length() == 0) {
            thumbUrl = path;
        }
        time = obj.optLong("time");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(photoId);
        dest.writeString(thumbUrl);
        dest.writeString(path);
        dest.writeLong(time);
        dest.writeByte(checked ? (byte) 1 : (byte) 0);
    }

    /**
     * The add tile shown after a wall's photos.
     */
    public static PhotoInfo createAddItem() {
        PhotoInfo item = new PhotoInfo();
        item.photoId = ADD_ITEM_ID;
        return item;
    }

    public PhotoInfo(JSONObject json) {
        toObject(json);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with the byte turned back into
     * checked.
     */
    protected PhotoInfo(Parcel in) {
        this.photoId = in.readInt();
        this.thumbUrl = in.readString();
        this.path = in.readString();
        this.time = in.readLong();
        this.checked = in.readByte() != 0;
    }
}
