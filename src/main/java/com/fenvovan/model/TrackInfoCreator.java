package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds TrackInfo through its Parcel constructor; newArray returns nulls of that size.
 */
final class TrackInfoCreator implements Parcelable.Creator<TrackInfo> {
	@Override
	public TrackInfo createFromParcel(Parcel source) {
		return new TrackInfo(source);
	}

	@Override
	public TrackInfo[] newArray(int size) {
		return new TrackInfo[size];
	}
}
