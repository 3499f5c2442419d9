/*
 * Pairs a download task and its listener with a state value and a flags value. Only state and
 * flags go into the parcel, so an object rebuilt from a Parcel has a null task and listener.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvovan.task.HttpFileDownloadTask;

public class DownloadInfo implements Parcelable 
{
	public int state;
	public int flags;
	public HttpFileDownloadTask task;
	public HttpFileDownloadTask.DownloadListener listener;
	
	public DownloadInfo() {}
	
	/**
	 * Does nothing unless both task and listener are set.
	 */
	public void unregisterListener() {
		if (task != null && listener != null) {
			task.removeListener(listener);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(state);
		// this.flags is the field; the bare name flags here refers to the parameter.
		dest.writeInt(this.flags);
	}
	
	public static final Parcelable.Creator<DownloadInfo> CREATOR =
			new DownloadInfoCreator();
	
	DownloadInfo(Parcel source) {
		state = source.readInt();
		flags = source.readInt();
	}
}
