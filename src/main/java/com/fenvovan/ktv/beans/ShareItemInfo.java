/*
 * Carries one share entry's type, icon resource id and title between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same order, int, int, then
 * string, or the values read back land in the wrong fields.
 */
package com.fenvovan.ktv.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareItemInfo implements Parcelable {
    public int type;
    public int iconRes;
    public String title;

    public ShareItemInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is type, iconRes, title; the Parcel constructor reads in that order.
        dest.writeInt(this.type);
        dest.writeInt(this.iconRes);
        dest.writeString(this.title);
    }

    protected ShareItemInfo(Parcel in) {
        this.type = in.readInt();
        this.iconRes = in.readInt();
        this.title = in.readString();
    }

    /**
     * Android finds this creator by the static field name CREATOR.
     */
    public static final Parcelable.Creator<ShareItemInfo> CREATOR = new ShareItemInfoCreator();
}
