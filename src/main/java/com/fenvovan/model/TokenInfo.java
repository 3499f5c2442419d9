package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only uid and tokenValue go into the parcel; amount and tokenName come back with their field
 * defaults.
 */
public class TokenInfo implements Parcelable {

    public int uid = -1;
    public int amount = 0;
    public String tokenName = "";
    public String tokenValue = "";

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, which reads uid first, then
        // tokenValue.
        dest.writeInt(this.uid);
        dest.writeString(this.tokenValue);
    }

    public TokenInfo() {
    }

    protected TokenInfo(Parcel in) {
        this.uid = in.readInt();
        this.tokenValue = in.readString();
    }

    public static final Creator<TokenInfo> CREATOR = new TokenInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }
}
