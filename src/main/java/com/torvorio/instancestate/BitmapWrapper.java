/*
 * Lets a Bitmap travel in a Parcel as PNG bytes: writeToParcel compresses it into one byte array,
 * and the Parcel constructor, reached through CREATOR, decodes that array into a new Bitmap.
 */
package com.torvorio.instancestate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;

class BitmapWrapper implements Parcelable {
	public static final Parcelable.Creator<BitmapWrapper> CREATOR = new BitmapWrapperCreator();
	private Bitmap bitmap;

	public BitmapWrapper(@NonNull Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		// PNG is lossless, so the restored bitmap has the same pixels but is a separate object.
		this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
		byte[] byteArray = bs.toByteArray();
		dest.writeByteArray(byteArray);
	}

	protected BitmapWrapper(Parcel in) {
		byte[] bytes = in.createByteArray();
		bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
