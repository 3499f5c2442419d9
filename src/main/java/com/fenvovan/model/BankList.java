/*
 * Builds a list of song summaries from a server response whose songs can sit in one of several
 * places, and reads a title and subtitle from the top level. toObject appends to the list without
 * clearing it, so calling it twice on the same instance keeps the songs from the first call.
 */
package com.fenvovan.model;

import java.util.ArrayList;

import com.fenvovan.widget.JsonBindable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankList extends ArrayList<SongSummary> implements JsonBindable
{
	public BankList() {}
	public String title;
	public String subTitle;
	
	@Override
	public void toObject(JSONObject jObject) {
		title = jObject.optString("title");
		subTitle = jObject.optString("subTitle");
		JSONArray jArr = null;
		Object dataObj = jObject.opt("data");
		// The "data" value may be a plain array, or an object holding the array under "list" or,
		// when "list" is absent, under "chorusRank"; any other shape leaves jArr null and adds
		// nothing.
		if (dataObj instanceof JSONArray) {
			jArr = jObject.optJSONArray("data");
		} else if (dataObj instanceof JSONObject) {
			jObject = (JSONObject) dataObj;
			if (jObject.has("list")) {
				jArr = jObject.optJSONArray("list");
			} else {
				jArr = jObject.optJSONArray("chorusRank");
			}
		}
		if (jArr != null) {
			int length = jArr.length();
			for (int i = 0; i < length; i++) {
				jObject = jArr.optJSONObject(i);
				this.add(new SongSummary(jObject));
			}
		}
	}
	
	public BankList(JSONObject jObject) {
		toObject(jObject);
	}
}
