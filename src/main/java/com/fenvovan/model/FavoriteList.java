/*
 * Reads a page of works from a response whose "data" object carries a "start" value and a "list"
 * array, and appends one WorkInfo for each array entry.
 */
package com.fenvovan.model;

import java.util.ArrayList;

import com.fenvovan.widget.JsonBindable;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteList extends ArrayList<WorkInfo> implements JsonBindable
{
	public FavoriteList() {}
	public int start;
	
	@Override
	public void toObject(JSONObject jObject) {
		// Precondition: the response must have a "data" object, or jObject becomes null and the
		// next line throws.
		jObject = jObject.optJSONObject("data");
		start = jObject.optInt("start");
		JSONArray jArr = jObject.optJSONArray("list");
		if (jArr != null) {
			int length = jArr.length();
			for (int i = 0; i < length; i++) {
				jObject = jArr.optJSONObject(i);
				this.add(new WorkInfo(jObject));
			}
		}
	}
	
	public FavoriteList(JSONObject jObject) {
		toObject(jObject);
	}
}
