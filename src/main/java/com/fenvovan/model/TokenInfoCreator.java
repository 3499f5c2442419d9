/*
 * Rebuilds TokenInfo objects from a Parcel through TokenInfo's Parcel constructor, and makes typed
 * arrays for Android's Parcelable machinery.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TokenInfoCreator implements Parcelable.Creator<TokenInfo> {
	@Override
	public TokenInfo createFromParcel(Parcel source) {
		return new TokenInfo(source);
	}

	@Override
	public TokenInfo[] newArray(int size) {
		return new TokenInfo[size];
	}
}
