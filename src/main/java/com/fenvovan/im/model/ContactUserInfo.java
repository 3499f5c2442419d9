/*
 * Holds one contact parsed from a JSON object, together with the index of the list it came from.
 * listFromJson parses a whole array and stamps each contact with the caller's index.
 * getDisplayName chooses the remark over the nickname, so callers show a name without checking
 * both fields.
 */
package com.fenvovan.im.model;

import android.text.TextUtils;

import com.fenvovan.model.StatusTracker;
import com.fenvovan.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactUserInfo extends StatusTracker {
	private int uid;
	private String head ;
	private String nickname ;
	private String sign ;
	private String remark ;
	
	
	/**
	 * Stays -100 until listFromJson stamps the caller's index onto the contact.
	 */
	private int listIndex = -100 ;

	
	public ContactUserInfo(){
	}
	
	public static ContactUserInfo fromJson(JSONObject lineObj) {
		try {
			ContactUserInfo ui = new ContactUserInfo();
			// getInt throws when uid is missing or not a number, so the entry becomes null; the
			// optString fields fall back to an empty string.
			ui.uid = lineObj.getInt("uid");
			ui.nickname = StringHelper.optFirstString(lineObj, "nickname", "name");
			ui.sign = lineObj.optString("sign");
			ui.head = lineObj.optString("head");
			ui.remark = lineObj.optString("remark");
			return ui;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getDisplayName() {
		// A non-empty remark wins, e.g. remark "" and nickname "nick" yields "nick"; with both
		// present the remark is returned.
		if(!TextUtils.isEmpty(remark)){
			return remark;
		}
		return nickname;
	}
	
	public int getListIndex() {
		return listIndex ;
	}

	public String getHead() {
		return head;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRemark() {
		return remark;
	}

	public String getSign() {
		return sign;
	}

	public int getUid() {
		return uid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public static List<ContactUserInfo> listFromJson(JSONArray ar, int i) {
		List<ContactUserInfo> list = new ArrayList<>();
		
		if(ar != null) {
			// Entries that are not objects or fail to parse come back null and are skipped, so the
			// list can be shorter than the array; a null array gives an empty list.
			for(int index = 0, count = ar.length(); index < count; index++) {
				JSONObject lineObj = ar.optJSONObject(index);
				ContactUserInfo ui = fromJson(lineObj);
				if(ui != null){
					ui.setListIndex(i);
					list.add(ui);
				}
			}
		}
		
		return list;

	}

	public void setHead(String head) {
		this.head = head;
	}

	public void setListIndex(int listIndex) {
		this.listIndex = listIndex;
	}

	
	
}
