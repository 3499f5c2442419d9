/*
 * Rebuilds UserTitle objects from a Parcel through UserTitle's Parcel constructor, and makes typed
 * arrays for Android's Parcelable machinery.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UserTitleCreator implements Parcelable.Creator<UserTitle>
{
	@Override
	public UserTitle createFromParcel(Parcel source) {
		return new UserTitle(source);
	}
	
	@Override
	public UserTitle[] newArray(int size) {
		return new UserTitle[size];
	}
}
