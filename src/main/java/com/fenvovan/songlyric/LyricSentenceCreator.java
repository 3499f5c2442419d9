/*
 * Parcelable creator that rebuilds a LyricSentence through its Parcel constructor and allocates
 * typed arrays for unparceling.
 */
package com.fenvovan.songlyric;

import android.os.Parcel;
import android.os.Parcelable;

final class LyricSentenceCreator implements Parcelable.Creator<LyricSentence> {
	@Override
	public LyricSentence createFromParcel(Parcel source) {
		return new LyricSentence(source);
	}

	@Override
	public LyricSentence[] newArray(int size) {
		return new LyricSentence[size];
	}
}
