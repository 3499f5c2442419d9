/*
 * Records one follow event: who followed whom, the follower's nick, sex and area, the time, and a
 * text. A null JSON object leaves the defaults: zeros, an empty nick and a null text.
 */
package com.fenvovan.model;

import org.json.JSONObject;

public class FollowInfo 
{
	public int toUid = 0;
	public int fromUid = 0;
	public String fromNick = "";
	public int fromSex = 0;
	public int fromArea = 0;
	public long followTime;
	public String text;
	
	public FollowInfo() {}
	
	public FollowInfo(JSONObject jObject) {
		if (jObject == null) {
			return;
		}
		
		toUid = jObject.optInt("toUid");
		fromUid = jObject.optInt("fromUid");
		fromNick = jObject.optString("fromNick");
		fromSex = jObject.optInt("fromSex");
		fromArea = jObject.optInt("fromArea");
		followTime = jObject.optLong("followTime");
		text = jObject.optString("text");
	}
}
