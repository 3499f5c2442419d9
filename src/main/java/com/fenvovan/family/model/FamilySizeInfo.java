package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvovan.family.dialog.SingleChoiceDialog;

/**
 * Item bound by SingleChoiceDialog. It has no JSON parsing, so its fields are set directly. Parcel
 * order price, memberCount, title must match the constructor.
 */
public class FamilySizeInfo implements SingleChoiceDialog.OnItemBindInfo {

    public int price;
    public int memberCount;
    public String title;

    @Override
    public String getContent() {
        return this.title;
    }

    public FamilySizeInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.price);
        dest.writeInt(this.memberCount);
        dest.writeString(this.title);
    }

    protected FamilySizeInfo(Parcel in) {
        this.price = in.readInt();
        this.memberCount = in.readInt();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<FamilySizeInfo> CREATOR = new FamilySizeInfoCreator();
}
