package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds UserInfo through its Parcel constructor; newArray returns nulls of that size.
 */
final class UserInfoCreator implements Parcelable.Creator<UserInfo> {
	@Override
	public UserInfo createFromParcel(Parcel source) {
		return new UserInfo(source);
	}

	@Override
	public UserInfo[] newArray(int size) {
		return new UserInfo[size];
	}
}
