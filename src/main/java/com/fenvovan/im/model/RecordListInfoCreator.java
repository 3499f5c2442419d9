/*
 * Rebuilds RecordListInfo objects from a Parcel through their Parcel constructor and allocates
 * typed arrays for unmarshalling.
 */
package com.fenvovan.im.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RecordListInfoCreator implements Parcelable.Creator<RecordListInfo> {
	@Override
	public RecordListInfo createFromParcel(Parcel source) {
		return new RecordListInfo(source);
	}

	@Override
	public RecordListInfo[] newArray(int size) {
		return new RecordListInfo[size];
	}
}
