/*
 * Models one catalog, parsed from JSON one at a time or as a list, and moved between components as
 * a Parcelable. writeToParcel and the Parcel constructor use the same six fields in the same
 * order, so a change to one must be mirrored in the other.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicBoxCatalog implements Parcelable {
	public int umsId;
	public int uid;
	public String name;
	public int num;
	public long time;
	public int defaultFlag;
	
	public MusicBoxCatalog() {}
	
	/**
	 * Follows the JSON "default" value: 0 returns true, so a catalog with default 1 returns false.
	 */
	public boolean isNotDefault() {
		return (defaultFlag == 0);
	}
	
	public static MusicBoxCatalog fromJson(JSONObject jObject) {
		try {
			MusicBoxCatalog catalog = new MusicBoxCatalog();
			catalog.umsId = jObject.optInt("umsId");
			catalog.uid = jObject.optInt("uid");
			catalog.name = jObject.optString("name");
			catalog.num = jObject.optInt("num");
			catalog.time = jObject.optLong("time");
			catalog.defaultFlag = jObject.optInt("default");
			return catalog;
		} catch (Exception e) {
			// Any error, such as a null jObject, is printed and the method returns null.
			e.printStackTrace();
		}
		return null;
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(umsId);
		dest.writeInt(uid);
		dest.writeString(name);
		dest.writeInt(num);
		dest.writeLong(time);
		dest.writeInt(defaultFlag);
	}
	
	public static final Creator<MusicBoxCatalog> CREATOR = new MusicBoxCatalogCreator();
	
	protected MusicBoxCatalog(Parcel source) {
		umsId = source.readInt();
		uid = source.readInt();
		name = source.readString();
		num = source.readInt();
		time = source.readLong();
		defaultFlag = source.readInt();
	}
	
	/**
	 * Entries that fail to parse are left out, and a null array gives an empty list.
	 */
	public static List<MusicBoxCatalog> listFromJson(JSONArray jArray) {
		List<MusicBoxCatalog> list = new ArrayList<>();
		if (jArray != null) {
			int length = jArray.length();
			for (int i = 0; i < length; i++) {
				MusicBoxCatalog catalog = fromJson(jArray.optJSONObject(i));
				if (catalog != null) {
					list.add(catalog);
				}
			}
		}
		return list;
	}
}
