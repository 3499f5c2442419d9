package com.fenvovan.model;

import com.fenvovan.widget.JsonBindable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The works of a singing event to evaluate (event.getSongList): the "data" object with its "list"
 * of works and whether a work may be shared before it was listened to.
 */
public class EvaluateList extends ArrayList<EvaluateInfo> implements JsonBindable {
	public boolean canShareBeforeListen;

	public EvaluateList() {}

	/**
	 * Entries are appended; a null object leaves the list empty.
	 */
	@Override
	public void toObject(JSONObject jObject) {
		if (jObject == null) {
			return;
		}
		canShareBeforeListen = jObject.optBoolean("canShareBeforeListen");
		JSONArray jArr = jObject.optJSONArray("list");
		if (jArr != null) {
			int length = jArr.length();
			for (int i = 0; i < length; i++) {
				JSONObject item = jArr.optJSONObject(i);
				if (item != null) {
					this.add(new EvaluateInfo(item));
				}
			}
		}
	}

	public EvaluateList(JSONObject jObject) {
		toObject(jObject);
	}
}
