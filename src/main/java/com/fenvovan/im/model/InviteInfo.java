/*
 * Holds an invited user, filled either from JSON or from a Parcel. Reading through
 * JsonBindable.toObject and the JSON constructor both go through readFromJson.
 */
package com.fenvovan.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvovan.widget.JsonBindable;

import org.json.JSONObject;

public class InviteInfo implements Parcelable, JsonBindable {
	
	public int uid;
	public String nickname;
	public String sign;
	public String head;
	public boolean isFan;
	public boolean flag;

	public void readFromJson(JSONObject json) {
		// Missing keys give 0, an empty string or false instead of failing.
		uid = json.optInt("uid");
		nickname = json.optString("nickname");
		sign = json.optString("sign");
		head = json.optString("head");
		isFan = json.optBoolean("isFan");
	}

	@Override
	public void toObject(JSONObject json) {
		readFromJson(json);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the Parcel constructor: uid, nickname, isFan as a byte, sign,
		// head; flag is not written.
		dest.writeInt(uid);
		dest.writeString(nickname);
		dest.writeByte(isFan ? (byte)1 : (byte)0);
		dest.writeString(sign);
		dest.writeString(head);
	}
	
	public InviteInfo(){}
	
	public InviteInfo(JSONObject json) {
		readFromJson(json);
	}

	protected InviteInfo(Parcel in) {
		this.uid = in.readInt();
		this.nickname = in.readString();
		this.isFan = in.readByte() != 0;
		this.sign = in.readString();
		this.head = in.readString();
	}

	public static final Creator<InviteInfo> CREATOR = new InviteInfoCreator();
}
