/*
 * Holds one notice's type, subtype, sender, recipient, text and time, plus an optional comment id,
 * all read from JSON. A null object leaves the defaults.
 */
package com.fenvovan.model;

import org.json.JSONObject;

public class NoticeBaseInfo 
{
	public int type = 0;
	public int subType = 0;
	public int toUid = 0;
	public int fromUid = 0;
	public String fromNick = "";
	public String text = "";
	public long time;
	public long commentId;
	
	public NoticeBaseInfo() {}
	
	public NoticeBaseInfo(JSONObject jObject) {
		if (jObject == null) {
			return;
		}
		
		toUid = jObject.optInt("toUid");
		fromUid = jObject.optInt("fromUid");
		fromNick = jObject.optString("fromNick");
		text = jObject.optString("text");
		type = jObject.optInt("type");
		subType = jObject.optInt("subType");
		time = jObject.optInt("time");
		// commentId stays 0 when the key is absent.
		if (jObject.has("commentId")) {
			commentId = jObject.optLong("commentId");
		}
	}
	
}
