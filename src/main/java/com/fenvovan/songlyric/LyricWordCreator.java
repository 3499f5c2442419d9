/*
 * Parcelable creator that rebuilds a LyricWord through its Parcel constructor and allocates typed
 * arrays for unparceling.
 */
package com.fenvovan.songlyric;

import android.os.Parcel;
import android.os.Parcelable;

final class LyricWordCreator implements Parcelable.Creator<LyricWord> {
	@Override
	public LyricWord createFromParcel(Parcel source) {
		return new LyricWord(source);
	}

	@Override
	public LyricWord[] newArray(int size) {
		return new LyricWord[size];
	}
}
