/*
 * Holds one friend's profile and fan state, filled from JSON; the constructor and toObject both go
 * through readFromJson.
 */
package com.fenvovan.model;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.widget.JsonBindable;

import org.json.JSONObject;

public class RcFriendInfo implements JsonBindable {

    public String faceUrl;
    public String platformNick;
    public String type;
    public int platformUid;
    public int uid;
    public int fansCount;
    public boolean fan;

    public RcFriendInfo() {
    }

    public void readFromJson(JSONObject json) {
        uid = json.optInt("uid");
        platformUid = json.optInt("platformUid");
        platformNick = json.optString("platformNick");
        faceUrl = json.optString("face");
        fan = json.optBoolean("isFan");
        fansCount = json.optInt("fans");
        // Falls back to the good_singer string when "type" is absent, which needs the
        // AppApplication instance to exist.
        type = json.optString("type", AppApplication.getInstance().getString(R.string.good_singer));
    }

    /**
     * Nothing here clears fan again; only a later readFromJson can set it back to false.
     */
    public void markAsFan() {
        fan = true;
    }

    public boolean isFan() {
        return fan;
    }

    @Override
    public void toObject(JSONObject obj) {
        readFromJson(obj);
    }

    public RcFriendInfo(JSONObject json) {
        readFromJson(json);
    }
}
