/*
 * Holds one banner's image, link, title and duration. Gson fills it through the SerializedName
 * keys, and the JSONObject constructor reads the same keys by hand. listFromJson turns an array
 * into banners and skips entries that fail to build.
 */
package com.fenvovan.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerInfo {
	// The server's keys, for Gson (BannerWidget); the JSONObject constructor reads the same keys.
	@SerializedName("img")
	public String imageUrl;
	@SerializedName("url")
	public String linkUrl;
	public String title;
	public String duration;
	
	public BannerInfo() {}
	
	/**
	 * Returns null instead of throwing, for example when jObject is null and the constructor's
	 * first optString call fails.
	 */
	public static BannerInfo fromJson(JSONObject jObject) {
		try {
			return new BannerInfo(jObject);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	public BannerInfo(JSONObject jObject) {
		imageUrl = jObject.optString("img");
		linkUrl = jObject.optString("url");
		title = jObject.optString("title");
		duration = jObject.optString("duration");
	}
	
	public static List<BannerInfo> listFromJson(JSONArray jArray) {
		List<BannerInfo> list = new ArrayList<>();
		// A null array yields an empty list rather than null.
		if (jArray != null) {
			int length = jArray.length();
			for (int i = 0; i < length; i++) {
				BannerInfo banner = fromJson(jArray.optJSONObject(i));
				if (banner != null) {
					list.add(banner);
				}
			}
		}
		return list;
	}
}
