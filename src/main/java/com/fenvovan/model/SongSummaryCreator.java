/*
 * Rebuilds SongSummary objects from a Parcel through SongSummary's Parcel constructor, and makes
 * typed arrays for Android's Parcelable machinery.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SongSummaryCreator implements Parcelable.Creator<SongSummary>
{
	@Override
	public SongSummary createFromParcel(Parcel source) {
		return new SongSummary(source);
	}
	
	@Override
	public SongSummary[] newArray(int size) {
		return new SongSummary[size];
	}
}
