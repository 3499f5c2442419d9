/*
 * Contract for parcelable objects that supply a title, a text, a URL and an image for sharing.
 */
package com.fenvovan.model;

import android.os.Parcelable;

public interface IShareModel extends Parcelable 
{
	String getShareTitle();
	String getShareText();
	String getShareUrl();
	String getShareImage();
}
