package com.fenvovan.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One gift of the gift list (tool.getGiftList), filled by Gson from the keys below. A gift with
 * isBig 1 has an animation zip at fileResource; icon is a file name under the image/tool/ prefix,
 * or a drawable id in text for the local red envelope entries (type -1 and -2).
 */
public class GiftInfo implements Parcelable {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("icon")
    public String icon;
    @SerializedName("price")
    public int price;
    @SerializedName("type")
    public int type;
    @SerializedName("qty")
    public int qty;
    @SerializedName("isBig")
    public int isBig;
    @SerializedName("description")
    public String description;
    @SerializedName("fileResource")
    public String fileResource;
    @SerializedName("sendUserName")
    public String sendUserName;

    public static final Creator<GiftInfo> CREATOR = new Creator<GiftInfo>() {
        @Override
        public GiftInfo createFromParcel(Parcel in) {
            return new GiftInfo(in);
        }

        @Override
        public GiftInfo[] newArray(int size) {
            return new GiftInfo[size];
        }
    };

    public GiftInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in exactly the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeInt(price);
        dest.writeInt(type);
        dest.writeInt(qty);
        dest.writeInt(isBig);
        dest.writeString(description);
        dest.writeString(fileResource);
        dest.writeString(sendUserName);
    }

    protected GiftInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        icon = in.readString();
        price = in.readInt();
        type = in.readInt();
        qty = in.readInt();
        isBig = in.readInt();
        description = in.readString();
        fileResource = in.readString();
        sendUserName = in.readString();
    }

    @Override
    public String toString() {
        return "GiftInfo{id=" + id + ", name='" + name + "', type=" + type + ", qty=" + qty + '}';
    }
}
