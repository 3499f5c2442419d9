/*
 * Passes a finished red envelope's summary between Android components as a Parcelable.
 * writeToParcel writes the scalar fields, then a presence byte for the nested Owner, then the
 * owner's fields only when there is one. The Parcel constructor mirrors that order, so both sides
 * must change together.
 */
package com.fenvovan.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A finished red envelope as the room reports it (its packetInfo), filled by Gson: who sent it,
 * its message, how many draws it had and the coins in it. Type 3 is a treasure box.
 */
public class RedEnvelopesPacketInfo implements Parcelable {
    @Expose
    @SerializedName("type")
    public int type;
    @Expose
    @SerializedName("mess")
    public String mess;
    @Expose
    @SerializedName("totalQty")
    public int totalQty;
    @Expose
    @SerializedName("totalCoin")
    public int totalCoin;
    @Expose
    @SerializedName("owner")
    public Owner owner;

    /** The sender of the envelope. */
    public static class Owner {
        @Expose
        @SerializedName("userId")
        public int userId;
        @Expose
        @SerializedName("nickname")
        public String nickname;
    }

    /**
     * Only type 3 counts, so types 1 and 2 and any other value give false.
     */
    public boolean isBox() {
        return type == 3;
    }

    public RedEnvelopesPacketInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(mess);
        dest.writeInt(totalQty);
        dest.writeInt(totalCoin);
        // The flag byte lets a null owner survive the round trip: 0 means no owner fields follow,
        // and 1 means userId and nickname follow.
        dest.writeByte((byte) (owner != null ? 1 : 0));
        if (owner != null) {
            dest.writeInt(owner.userId);
            dest.writeString(owner.nickname);
        }
    }

    protected RedEnvelopesPacketInfo(Parcel in) {
        type = in.readInt();
        mess = in.readString();
        totalQty = in.readInt();
        totalCoin = in.readInt();
        // Any nonzero byte means an owner was written. With 0 the owner stays null, as it was
        // before writing.
        if (in.readByte() != 0) {
            owner = new Owner();
            owner.userId = in.readInt();
            owner.nickname = in.readString();
        }
    }

    public static final Creator<RedEnvelopesPacketInfo> CREATOR = new Creator<RedEnvelopesPacketInfo>() {
        @Override
        public RedEnvelopesPacketInfo createFromParcel(Parcel in) {
            return new RedEnvelopesPacketInfo(in);
        }

        @Override
        public RedEnvelopesPacketInfo[] newArray(int size) {
            return new RedEnvelopesPacketInfo[size];
        }
    };
}
