package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds SongInfo through its Parcel constructor; newArray returns nulls of that size.
 */
final class SongInfoCreator implements Parcelable.Creator<SongInfo> {
	@Override
	public SongInfo createFromParcel(Parcel source) {
		return new SongInfo(source);
	}

	@Override
	public SongInfo[] newArray(int size) {
		return new SongInfo[size];
	}
}
