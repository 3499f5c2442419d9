/*
 * Models one user comment, parsed from JSON by fromJson or listFromJson and passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must stay in step: both use
 * the same field order, which puts toUid ahead of toNick, unlike the declarations. Two comments
 * are equal when their ids match.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentInfo implements Parcelable {
	public long id;
	public int uid;
	public String nickname;
	public long createAt;
	public String content;
	public String head;
	public int showTime;
	public String toNick;
	public String toText;
	public int toUid;
	public boolean flag;
	public String[] userTileIcons;
	
	public CommentInfo() {}
	
	/**
	 * Returns null if any step throws, such as when jObject is null. flag is never read from JSON,
	 * so parsed comments start with it false.
	 */
	public static CommentInfo fromJson(JSONObject jObject) {
		try {
			CommentInfo comment = new CommentInfo();
			comment.id = jObject.optLong("id");
			comment.uid = jObject.optInt("uid");
			comment.nickname = jObject.optString("nickname");
			comment.createAt = jObject.optLong("createAt");
			comment.content = jObject.optString("content");
			comment.head = jObject.optString("head");
			comment.showTime = jObject.optInt("showTime");
			comment.toNick = jObject.optString("toNick");
			comment.toText = jObject.optString("toText");
			comment.toUid = jObject.optInt("toUid");
			// A missing or non-array "userTileIcons" leaves the array null, not empty;
			// writeStringArray and createStringArray carry that null through the parcel.
			JSONArray jArray = jObject.optJSONArray("userTileIcons");
			if (jArray != null) {
				int length = jArray.length();
				comment.userTileIcons = new String[length];
				for (int i = 0; i < length; i++) {
					comment.userTileIcons[i] = jArray.optString(i);
				}
			}
			return comment;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	@Override
	public boolean equals(Object o) {
		// Only id is compared, so two comments with the same id but different content count as
		// equal.
		return (o != null && o instanceof CommentInfo && id == ((CommentInfo)o).id);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeInt(uid);
		dest.writeString(nickname);
		dest.writeLong(createAt);
		dest.writeString(content);
		dest.writeString(head);
		dest.writeInt(showTime);
		dest.writeInt(toUid);
		dest.writeString(toNick);
		dest.writeString(toText);
		// flag travels as one byte, 1 for true and 0 for false; the reader treats any nonzero byte
		// as true.
		dest.writeByte((byte)(flag? 1 : 0));
		dest.writeStringArray(userTileIcons);
	}
	
	/**
	 * Android looks up this static field by name to rebuild objects from a Parcel.
	 */
	public static final Parcelable.Creator<CommentInfo> CREATOR = 
			new CommentInfoCreator();
	
	protected CommentInfo(Parcel source) {
		id = source.readLong();
		uid = source.readInt();
		nickname = source.readString();
		createAt = source.readLong();
		content = source.readString();
		head = source.readString();
		showTime = source.readInt();
		toUid = source.readInt();
		toNick = source.readString();
		toText = source.readString();
		flag = (source.readByte()!=0);
		userTileIcons = source.createStringArray();
	}
	
	/**
	 * Entries that fromJson returns null for are skipped, so the list can be shorter than the
	 * array; a null array gives an empty list.
	 */
	public static List<CommentInfo> listFromJson(JSONArray jArray) {
		List<CommentInfo> list = new ArrayList<>();
		if (jArray != null) {
			int length = jArray.length();
			for (int i = 0; i < length; i++) {
				CommentInfo info = fromJson(jArray.optJSONObject(i));
				if (info != null) {
					list.add(info);
				}
			}
		}
		return list;
	}
}
