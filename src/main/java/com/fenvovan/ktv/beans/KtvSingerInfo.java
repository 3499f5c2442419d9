/*
 * Parses the current singer's uid, nickname and song name from a JSON string and writes them back
 * under the same keys in toString. Only the string constructor is provided, so every instance
 * starts from text.
 */
package com.fenvovan.ktv.beans;

import com.fenvovan.widget.JsonBindable;

import org.json.JSONObject;

public class KtvSingerInfo implements JsonBindable {
    private int uid;
    private String nickname;
    private String songName;

    public KtvSingerInfo(String value) {
        // Invalid JSON throws here; the exception is printed and the object keeps null names and
        // uid 0.
        try {
            JSONObject json = new JSONObject(value);
            toObject(json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getSongName() {
        return this.songName;
    }

    @Override
    public void toObject(JSONObject json) {
        // Missing keys give 0 or "" through the opt getters; the song name key uses an underscore.
        this.uid = json.optInt("uid");
        this.nickname = json.optString("nick");
        this.songName = json.optString("song_name");
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", this.uid);
            json.put("nick", this.nickname);
            json.put("song_name", this.songName);
        } catch (Exception e) {
        }
        return json.toString();
    }
}
