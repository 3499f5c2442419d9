/*
 * Describes one entry on a discover screen. applyJson reads it from JSON and overwrites only the
 * fields whose keys are present, so it can also update an existing object in place. The mode
 * string maps to one of the four MODE_ constants. clone copies every field into a fresh object
 * built from a null JSON.
 */
package com.fenvovan.model;

import com.fenvovan.util.CommonUtils;

import org.json.JSONObject;

public class DiscoverPluginInfo 
{
	public static int MODE_NONE = 0;
	public static int MODE_TOP = 1;
	public static int MODE_BOTTOM = 2;
	public static int MODE_FILL = 3;
	
	public int id = 0;
	public String title = "";
	public String icon = "";
	public String detail = "";
	public String tailIcon = "";
	public String url = "";
	public String urlTitle = "";
	public int mode = MODE_NONE;
	
	public DiscoverPluginInfo(JSONObject jObject) {
		applyJson(jObject);
	}
	
	/**
	 * A null object leaves all fields unchanged.
	 */
	public void applyJson(JSONObject jObject) {
		if (jObject == null) {
			return;
		}
		if (jObject.has("id")) {
			id = jObject.optInt("id");
		}
		if (jObject.has("title")) {
			title = jObject.optString("title");
		}
		if (jObject.has("icon")) {
			icon = jObject.optString("icon");
			// Every backslash character is removed from the value; url and tailIcon get the same
			// treatment.
			icon = icon.replace("\\", "");
		}
		if (jObject.has("url")) {
			url = jObject.optString("url");
			url = url.replace("\\", "");
		}
		if (jObject.has("urlTitle")) {
			urlTitle = jObject.optString("urlTitle");
			// title is handled above, so an empty "urlTitle" falls back to the title from this
			// same JSON when that JSON had one, and otherwise to the title set earlier.
			if (CommonUtils.isNullOrEmpty(urlTitle)) {
				urlTitle = title;
			}
		}
		if (jObject.has("detail")) {
			detail = jObject.optString("detail");
		}
		if (jObject.has("tailIcon")) {
			tailIcon = jObject.optString("tailIcon");
			tailIcon = tailIcon.replace("\\", "");
		}
		if (jObject.has("mode")) {
			String str = jObject.optString("mode");
			// Matching ignores case, so "Top" or "TOP" both give MODE_TOP; any other text gives
			// MODE_NONE.
			if (str.equalsIgnoreCase("top")) {
				mode = MODE_TOP;
			} else if (str.equalsIgnoreCase("bottom")) {
				mode = MODE_BOTTOM;
			} else if (str.equalsIgnoreCase("fill")) {
				mode = MODE_FILL;
			} else {
				mode = MODE_NONE;
			}
		}
	}
	
	@Override
	public DiscoverPluginInfo clone() {
		// Passing null makes applyJson return at once, so the copy starts from the defaults and
		// the lines below fill it in.
		DiscoverPluginInfo info = new DiscoverPluginInfo(null);
		info.id = id;
		info.title = title;
		info.icon = icon;
		info.detail = detail;
		info.tailIcon = tailIcon;
		info.url = url;
		info.urlTitle = urlTitle;
		info.mode = mode;
		return info;
	}
}
