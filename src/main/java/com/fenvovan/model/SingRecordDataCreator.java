/*
 * Rebuilds a recording's settings and file paths from a Parcel, reading field by field into a new
 * SingRecordData, and makes typed arrays of it.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SingRecordDataCreator implements Parcelable.Creator<SingRecordData>
{
	@Override
	public SingRecordData createFromParcel(Parcel source) {
		// The reads happen in this fixed order, so the writer must put the same types in the same
		// sequence; a single mismatch shifts every field after it.
		SingRecordData data = new SingRecordData();
		data.musicID = source.readInt();
		data.musicName = source.readString();
		data.musicFilePath = source.readString();
		data.originaPath = source.readString();
		data.musicSampleRate = source.readInt();
		data.musicSavePath = source.readString();
		data.musicLyricPath = source.readString();
		data.recordSampleRate = source.readInt();
		data.recordSavePath = source.readString();
		data.recordDuration = source.readInt();
		data.finalMp3Path = source.readString();
		data.videoSavePath = source.readString();
		data.recordScore = source.readInt();
		data.headsetOn = source.readInt();
		data.reverbType = source.readInt();
		data.musicPitch = source.readInt();
		// The two volumes are read as floats, not ints.
		data.musicVolume = source.readFloat();
		data.recordVolume = source.readFloat();
		data.recordModel = source.readInt();
		data.lyricCutPath = source.readString();
		// Booleans arrive as a byte, and only the value 1 counts as true.
		data.isCreateChorus = (source.readByte()==1);
		data.lyricCutInfo = source.readString();
		data.uploadStatus = source.readInt();
		data.coin = source.readInt();
		data.channel = source.readInt();
		data.limitCode = source.readInt();
		data.startTime = source.readInt();
		data.endTime = source.readInt();
		data.mtvFilePath = source.readString();
		data.voiceMaxLevel = source.readInt();
		data.musicMaxLevel = source.readInt();
		// voiceOffsetMs is the only long in the sequence; reading it as an int would misalign
		// every later field.
		data.voiceOffsetMs = source.readLong();
		data.isBackwardCamera = (source.readByte()==1);
		data.cameraFilterIndex = source.readInt();
		data.videoCoverPath = source.readString();
		return data;
	}
	
	@Override
	public SingRecordData[] newArray(int size) {
		return new SingRecordData[size];
	}
}
