/*
 * Rebuilds SingerInfo objects from a Parcel through SingerInfo's Parcel constructor, and makes
 * typed arrays for Android's Parcelable machinery.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SingerInfoCreator implements Parcelable.Creator<SingerInfo> {
	@Override
	public SingerInfo createFromParcel(Parcel source) {
		return new SingerInfo(source);
	}

	@Override
	public SingerInfo[] newArray(int size) {
		return new SingerInfo[size];
	}
}
