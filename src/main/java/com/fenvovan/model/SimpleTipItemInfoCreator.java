/*
 * Rebuilds SimpleTipItemInfo objects from a Parcel through its Parcel constructor, and makes typed
 * arrays for Android's Parcelable machinery.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SimpleTipItemInfoCreator implements Parcelable.Creator<SimpleTipItemInfo>
{
	@Override
	public SimpleTipItemInfo createFromParcel(Parcel source) {
		return new SimpleTipItemInfo(source);
	}
	
	@Override
	public SimpleTipItemInfo[] newArray(int size) {
		return new SimpleTipItemInfo[size];
	}
}
