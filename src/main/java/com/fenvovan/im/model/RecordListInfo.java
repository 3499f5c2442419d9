/*
 * Holds one recording, identified by recordId, and extends StatusTracker. A status-change hook
 * posts an event carrying the id on the default EventBus. Equality and hash both use recordId
 * alone, and the Parcel form includes the inherited status. RecordTimeComparator orders recordings
 * newest first.
 */
package com.fenvovan.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvovan.event.EventMessage3;
import com.fenvovan.model.Marker;
import com.fenvovan.model.StatusTracker;

import de.greenrobot.event.EventBus;

import java.util.Comparator;

public class RecordListInfo extends StatusTracker implements Parcelable, Marker{
	
	public int recordId;//歌曲ID
	public long createTime;//歌曲的创建时间
	public long updateTime ;//更新时间
	public String recordName;
	public int state;
	public int type;
	public String localPath;
	public String filePath;
	public String fileUrl;

	public RecordListInfo(){
	}
	
	@Override
	protected void onStatusChanged() {
		// Every time this hook runs, it posts an EventMessage3 with code 2015 and this recordId.
		EventBus.getDefault().post(new EventMessage3(2015, recordId));
	}
	
	@Override
	public boolean equals(Object o) {
		// Two records with the same recordId are equal even if their other fields differ, matching
		// hashCode.
		return o instanceof RecordListInfo && ((RecordListInfo)o).recordId == recordId;
	}

	@Override
	public int hashCode() {
		return recordId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// These ten writes, the inherited status last, must stay in the same order as the reads in
		// the Parcel constructor.
		dest.writeInt(this.recordId);
		dest.writeString(this.recordName);
		dest.writeLong(this.createTime);
		dest.writeLong(this.updateTime);
		dest.writeString(this.fileUrl);
		dest.writeString(this.filePath);
		dest.writeString(this.localPath);
		dest.writeInt(this.state);
		dest.writeInt(this.type);
		dest.writeInt(this.status);
	}

	protected RecordListInfo(Parcel in) {
		this.recordId = in.readInt();
		this.recordName = in.readString();
		this.createTime = in.readLong();
		this.updateTime = in.readLong();
		this.fileUrl = in.readString();
		this.filePath = in.readString();
		this.localPath = in.readString();
		this.state = in.readInt();
		this.type = in.readInt();
		this.status = in.readInt();
	}

	public static final Creator<RecordListInfo> CREATOR = new RecordListInfoCreator();
	
	
	public static class RecordTimeComparator implements Comparator<RecordListInfo>{

		@Override
		public int compare(RecordListInfo lhs, RecordListInfo rhs) {
			// Null entries sort after all others, and the rest go by createTime descending, e.g.
			// 200 comes before 100.
			if(lhs == null && rhs == null) {
				return 0;
			} else if(lhs == null) {
				return 1;
			} else if(rhs == null) {
				return -1;
			}
			
			return Long.valueOf(rhs.createTime).compareTo(lhs.createTime);
		}
	}
}
