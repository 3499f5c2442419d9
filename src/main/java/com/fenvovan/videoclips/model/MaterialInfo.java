/*
 * Holds one material record. It is filled from a JSON object by jsonToObject or rebuilt from a
 * Parcel, and toJsonString turns it back into a JSON string. For the Parcel path, writeToParcel
 * and the Parcel constructor must agree on field order: the long id, the int creator id, then
 * nickname, title and text.
 */
package com.fenvovan.videoclips.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvovan.network.event.ApiMarker;
import com.utils.GsonHelper;
import com.utils.Marker;

import org.json.JSONObject;

public class MaterialInfo implements ApiMarker, Parcelable, Marker {

    public long materialId;
    public int creatorUid;
    public String nickname;  // 创建人昵称
    public String meaterialTitle;  // 素材名称
    public String text;

    public MaterialInfo() {}

    /**
     * A null obj leaves every field as it was. A missing key gives 0 for the numeric fields and an
     * empty string for the text fields, as the opt getters return.
     */
    public void jsonToObject(JSONObject obj) {
        if (null != obj) {
            materialId = obj.optLong("materialId");
            creatorUid = obj.optInt("creatorUid");
            nickname = obj.optString("nickname");
            meaterialTitle = obj.optString("meaterialTitle");
            text = obj.optString("text");
        }
    }

    public String toJsonString() {
        return GsonHelper.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.materialId);
        dest.writeInt(this.creatorUid);
        dest.writeString(this.nickname);
        dest.writeString(this.meaterialTitle);
        dest.writeString(this.text);
    }

    protected MaterialInfo(Parcel in) {
        this.materialId = in.readLong();
        this.creatorUid = in.readInt();
        this.nickname = in.readString();
        this.meaterialTitle = in.readString();
        this.text = in.readString();
    }

    public static final Parcelable.Creator<MaterialInfo> CREATOR = new MaterialInfoCreator();
}
