/*
 * Holds one contact group parsed from JSON, plus a selection flag for the UI. listFromJson turns
 * an array into groups and drops entries that fail to parse.
 */
package com.fenvovan.im.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInfo {

	private int groupId;
	private String groupName;
	private int userCount;
	
	/**
	 * Not read from JSON; starts false.
	 */
	private boolean selected ;
	
	public static GroupInfo fromJson(JSONObject obj) {
		try {
			GroupInfo gi = new GroupInfo();
			// A missing or non-integer "group" key makes fromJson return null, while name and
			// users fall back to an empty string and 0.
			gi.groupId = obj.getInt("group");
			gi.groupName = obj.optString("name");
			gi.userCount = obj.optInt("users");
			return gi;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getGroupName() {
		return groupName;
	}
	
	public boolean isSelected() {
		return selected ;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}
	
	public static List<GroupInfo> listFromJson(JSONArray ar) {
		List<GroupInfo> list = new ArrayList<>();
		
		if(ar != null) {
			// A null array gives an empty list, and a non-object entry turns into null and is
			// skipped.
			for(int index = 0, count = ar.length(); index < count; index++) {
				JSONObject obj = ar.optJSONObject(index);
				GroupInfo gi = fromJson(obj);
				if(gi != null)
					list.add(gi);
			}
		}
		
		return list;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
