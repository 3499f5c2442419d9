/*
 * Holds one user's draw from a red envelope and passes it between Android components as a
 * Parcelable, writing and reading the five fields in one fixed order.
 */
package com.fenvovan.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What one user got from a red envelope, filled by Gson from the room's open record. itemQty 0
 * means the user got nothing; isTop marks the best draw.
 */
public class RedEnvelopesRecordInfo implements Parcelable {
    /**
     * Gson fills this from either "userId" or "uid" in the JSON, so both record shapes land in one
     * field. When Gson writes it out, it uses only "userId".
     */
    @Expose
    @SerializedName(value = "userId", alternate = {"uid"})
    public int uid;
    @Expose
    @SerializedName("nickname")
    public String nickname;
    @Expose
    @SerializedName("itemQty")
    public int itemQty;
    @Expose
    @SerializedName("itemName")
    public String itemName;
    @Expose
    @SerializedName("isTop")
    public boolean isTop;

    public RedEnvelopesRecordInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(nickname);
        dest.writeInt(itemQty);
        dest.writeString(itemName);
        // The boolean goes into the Parcel as a byte, 1 for true and 0 for false. The constructor
        // reads any nonzero byte as true.
        dest.writeByte((byte) (isTop ? 1 : 0));
    }

    protected RedEnvelopesRecordInfo(Parcel in) {
        uid = in.readInt();
        nickname = in.readString();
        itemQty = in.readInt();
        itemName = in.readString();
        isTop = in.readByte() != 0;
    }

    public static final Creator<RedEnvelopesRecordInfo> CREATOR = new Creator<RedEnvelopesRecordInfo>() {
        @Override
        public RedEnvelopesRecordInfo createFromParcel(Parcel in) {
            return new RedEnvelopesRecordInfo(in);
        }

        @Override
        public RedEnvelopesRecordInfo[] newArray(int size) {
            return new RedEnvelopesRecordInfo[size];
        }
    };
}
