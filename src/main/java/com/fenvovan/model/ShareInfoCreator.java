/*
 * Rebuilds ShareInfo objects from a Parcel through ShareInfo's Parcel constructor, and makes typed
 * arrays for Android's Parcelable machinery.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ShareInfoCreator implements Parcelable.Creator<ShareInfo> 
{
	@Override
	public ShareInfo createFromParcel(Parcel source) {
		return new ShareInfo(source);
	}
	
	@Override
	public ShareInfo[] newArray(int size) {
		return new ShareInfo[size];
	}
}
