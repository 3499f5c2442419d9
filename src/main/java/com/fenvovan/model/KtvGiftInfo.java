package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift sent in a room as the gift tips show it: who sent it, which gift (its name and icon) and
 * how many. Tips of the same sender and gift are merged by adding the counts.
 */
public class KtvGiftInfo implements Parcelable {
    public int senderId;
    public String senderName;
    public int giftId;
    public String giftName;
    public String icon;
    public int count;

    public KtvGiftInfo() {
    }

    KtvGiftInfo(Parcel in) {
        senderId = in.readInt();
        senderName = in.readString();
        giftId = in.readInt();
        giftName = in.readString();
        icon = in.readString();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(senderId);
        dest.writeString(senderName);
        dest.writeInt(giftId);
        dest.writeString(giftName);
        dest.writeString(icon);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<KtvGiftInfo> CREATOR = new KtvGiftInfoCreator();
}
