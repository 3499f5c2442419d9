/*
 * Rebuilds AttentionInfo objects from a Parcel through their Parcel constructor and allocates
 * typed arrays for unmarshalling.
 */
package com.fenvovan.im.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AttentionInfoCreator implements Parcelable.Creator<AttentionInfo> {
	@Override
	public AttentionInfo createFromParcel(Parcel source) {
		return new AttentionInfo(source);
	}

	@Override
	public AttentionInfo[] newArray(int size) {
		return new AttentionInfo[size];
	}
}
