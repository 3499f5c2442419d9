/*
 * Holds one chat message read from a JSON object with the keys uid, nick, time, msg and type.
 * toString writes the same five keys back out, so its text can be parsed again and fed to
 * toObject. Missing keys leave 0 or an empty string, because the opt getters fall back to those
 * defaults.
 */
package com.fenvovan.ktv.beans;

import com.fenvovan.widget.JsonBindable;

import org.json.JSONObject;

public class KtvMsgInfo implements JsonBindable {
    private String message;
    private String nickname;
    private int uid;
    private int time;
    private int type;

    public KtvMsgInfo() {

    }

    /**
     * The fields are filled at once from the given object; a null object fails inside toObject on
     * the first opt call.
     */
    public KtvMsgInfo(JSONObject json) {
        toObject(json);
    }

    public String getMessage() {
        return this.message;
    }

    public String getNickname() {
        return this.nickname;
    }

    public int getUid() {
        return this.uid;
    }

    @Override
    public void toObject(JSONObject json) {
        this.uid = json.optInt("uid");
        this.nickname = json.optString("nick");
        this.time = json.optInt("time");
        this.message = json.optString("msg");
        this.type = json.optInt("type");
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", this.uid);
            json.put("nick", this.nickname);
            json.put("time", this.time);
            json.put("msg", this.message);
            json.put("type", this.type);
        } catch (Exception e) {
        }
        return json.toString();
    }
}
