package com.fenvovan.im.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A followed user (chat type 25, attention) as passed between screens: id and nickname.
 */
public class AttentionInfo implements Parcelable {
	public int uid;
	public String nick;

	public AttentionInfo(int uid, String nick) {
		this.uid = uid;
		this.nick = nick;
	}

	protected AttentionInfo(Parcel in) {
		this.uid = in.readInt();
		this.nick = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as the Parcel constructor.
		dest.writeInt(this.uid);
		dest.writeString(this.nick);
	}

	public static final Parcelable.Creator<AttentionInfo> CREATOR = new AttentionInfoCreator();
}
