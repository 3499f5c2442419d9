/*
 * Holds one medal read from JSON, including its end and first times and an overdue flag, and
 * formats the end time as a date.
 */
package com.fenvovan.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MedalInfo 
{
	public int id;
	public String url;
	public String name;
	public String desc;
	public String tag;
	public long endTime;
	public long firstTime;
	public boolean overdue;
	
	public MedalInfo() {}
	
	public MedalInfo(JSONObject jObject) {
		id = jObject.optInt("id");
		url = jObject.optString("url");
		name = jObject.optString("name");
		desc = jObject.optString("desc");
		tag = jObject.optString("tag");
		endTime = jObject.optLong("endTime");
		firstTime = jObject.optLong("firstTime");
		overdue = jObject.optBoolean("overdue");
	}
	
	public String formatEndDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		// endTime is treated as seconds and multiplied by 1000 for Date; an endTime of 86400
		// prints as 1970.01.02 in UTC. The device's default zone and locale apply.
		return format.format(new Date(endTime * 1000));
	}
}
