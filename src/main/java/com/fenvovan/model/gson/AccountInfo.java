package com.fenvovan.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One account signed in on this device: kept in the account list (as Gson JSON) so the user can
 * switch back to it. loginWay is a LoginWay name; extras holds what that way needs besides the
 * account (the phone area for phone accounts); timestamp is when it was last used.
 */
public class AccountInfo implements Parcelable {
    @Expose
    @SerializedName("uid")
    public int uid;
    @Expose
    @SerializedName("account")
    public String account;
    @Expose
    @SerializedName("nick")
    public String nick;
    @Expose
    @SerializedName("loginWay")
    public String loginWay;
    @Expose
    @SerializedName("timestamp")
    public long timestamp;
    @Expose
    @SerializedName("token")
    public String token;
    @Expose
    @SerializedName("hasLoginPassword")
    public boolean hasLoginPassword;
    @Expose
    @SerializedName("extras")
    public String extras;

    public AccountInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(account);
        dest.writeString(nick);
        dest.writeString(loginWay);
        dest.writeLong(timestamp);
        dest.writeString(token);
        dest.writeByte((byte) (hasLoginPassword ? 1 : 0));
        dest.writeString(extras);
    }

    protected AccountInfo(Parcel in) {
        uid = in.readInt();
        account = in.readString();
        nick = in.readString();
        loginWay = in.readString();
        timestamp = in.readLong();
        token = in.readString();
        hasLoginPassword = in.readByte() != 0;
        extras = in.readString();
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
}
