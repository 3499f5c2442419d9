package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvovan.family.dialog.SingleChoiceDialog;

/**
 * Item bound by SingleChoiceDialog. It has no JSON parsing, so its fields are set directly. Parcel
 * order id, size, content must match the constructor.
 */
public class FamilySizeInfo implements SingleChoiceDialog.OnItemBindInfo {

    public int id;
    public int size;
    public String content;

    @Override
    public String getContent() {
        return this.content;
    }

    public FamilySizeInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.size);
        dest.writeString(this.content);
    }

    protected FamilySizeInfo(Parcel in) {
        this.id = in.readInt();
        this.size = in.readInt();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<FamilySizeInfo> CREATOR = new FamilySizeInfoCreator();
}
