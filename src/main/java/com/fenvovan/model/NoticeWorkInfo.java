/*
 * Holds a notice about a song work, read from JSON, with every text field passed through
 * escapeTabs. Parsing works on a fresh copy of the object made from its string form. If an
 * exception is thrown, it is printed and the fields not yet read keep their defaults.
 */
package com.fenvovan.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class NoticeWorkInfo 
{
	public int toUid = 0;
	public int fromUid = 0;
	public String fromNick = "";
	public long songId = 0;
	public String songTitle = "";
	public String originalArtist = "";
	public String text = "";
	public long time;
	public String songPhoto;
	public long commentId;
	
	public NoticeWorkInfo() {}

	/**
	 * Replaces each tab character with a backspace character; null or empty input is returned
	 * unchanged.
	 */
	private String escapeTabs(String s) {
		if (TextUtils.isEmpty(s)) return s;
		return s.replace("\t", "\b");
	}

	public NoticeWorkInfo(JSONObject jObject) {
		if (jObject == null) {
			return;
		}
		
		try {
			// Fields are read from a copy re-parsed from the string, so jObject itself is never
			// touched.
			String jsonString = jObject.toString();
			JSONObject jObj = new JSONObject(jsonString);
			toUid = jObj.optInt("toUid");
			fromUid = jObj.optInt("fromUid");
			fromNick = jObj.optString("fromNick");
			fromNick = escapeTabs(fromNick);
			songId = jObj.optLong("songId");
			songTitle = jObj.optString("songTitle");
			songTitle = escapeTabs(songTitle);
			originalArtist = jObj.optString("originalArtist");
			originalArtist = escapeTabs(originalArtist);
			text = jObj.optString("text");
			text = escapeTabs(text);
			time = jObj.optInt("time");
			songPhoto = jObj.optString("songPhoto");
			songPhoto = escapeTabs(songPhoto);
			if (jObj.has("commentId")) {
				commentId = jObj.optLong("commentId");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
