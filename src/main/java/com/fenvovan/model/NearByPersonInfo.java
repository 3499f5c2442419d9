/*
 * Holds one nearby user's profile fields, including distance, filled by toObject, which the JSON
 * constructor calls. Missing keys give 0 for numbers and an empty string for text, since that is
 * what the org.json opt methods return.
 */
package com.fenvovan.model;

import com.fenvovan.widget.JsonBindable;

import org.json.JSONObject;

public class NearByPersonInfo implements JsonBindable {
	public String sign;
	public int uid;
	public long birthday;
	public int sex;
	public int distance;
	public long time;
	public int areaCode;
	public String nickname;
	public String head;
	
	public NearByPersonInfo() {}
	
	@Override
	public void toObject(JSONObject jObject) {
		sign = jObject.optString("sign");
		uid = jObject.optInt("uid");
		birthday = jObject.optLong("birthday");
		sex = jObject.optInt("sex");
		distance = jObject.optInt("distance");
		time = jObject.optLong("time");
		areaCode = jObject.optInt("areaCode");
		nickname = jObject.optString("nickname");
		head = jObject.optString("head");
	}
	
	public NearByPersonInfo(JSONObject jObject) {
		toObject(jObject);
	}
}
