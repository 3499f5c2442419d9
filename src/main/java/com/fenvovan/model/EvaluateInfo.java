/*
 * Holds a song summary plus fan and start-time values read from JSON; selected is not read from
 * JSON and keeps whatever value it already has.
 */
package com.fenvovan.model;

import com.fenvovan.widget.JsonBindable;

import org.json.JSONObject;

public class EvaluateInfo implements JsonBindable {
	public SongSummary song;
	public boolean selected;
	public boolean isFan;
	public int startTime;
	
	public EvaluateInfo() {}
	
	@Override
	public void toObject(JSONObject jObject) {
		// An existing summary is refilled rather than replaced, so callers holding a reference to
		// song see the new data.
		if (song == null) {
			song = new SongSummary(jObject);
		} else {
			song.toObject(jObject);
		}
		isFan = jObject.optBoolean("isFan");
		startTime = jObject.optInt("startTime");
	}
	
	public EvaluateInfo(JSONObject jObject) {
		toObject(jObject);
	}
}
