package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tip of the tip strip: who (nickName) did what (content), with an icon and a count. For type
 * 3 the icon holds a drawable id in text; otherwise it is an image URL or file name.
 */
public class SimpleTipItemInfo implements Parcelable {
    public int type;
    public String icon;
    public int count;
    public String nickName;
    public String content;

    public static final Creator<SimpleTipItemInfo> CREATOR = new SimpleTipItemInfoCreator();

    public SimpleTipItemInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(icon);
        dest.writeInt(count);
        dest.writeString(nickName);
        dest.writeString(content);
    }

    SimpleTipItemInfo(Parcel in) {
        type = in.readInt();
        icon = in.readString();
        count = in.readInt();
        nickName = in.readString();
        content = in.readString();
    }
}
