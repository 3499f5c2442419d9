package com.fenvovan.model.gson;

import com.fenvovan.model.SongSummary;

import org.json.JSONObject;

/**
 * One line of the wallet history (coin.myWallet): its type, what moved (item: an amount and its
 * unit), a text, when (unix seconds), and for lines about a work the work itself (extend).
 */
public class ExpendInfo {
    public int type;
    public String text;
    public long time;
    public Item item;
    public Extend extend;

    /** An amount and its unit, e.g. "30" and "coins". */
    public static class Item {
        public String value;
        public String unit;
    }

    /** The work a line is about. */
    public static class Extend {
        public SongSummary songSummary;
    }

    /**
     * Reads type, text, time, item{value,unit} and extend{song}; missing keys give 0, "" or null.
     */
    public void toObject(JSONObject json) {
        type = json.optInt("type");
        text = json.optString("text");
        time = json.optLong("time");
        JSONObject itemJson = json.optJSONObject("item");
        item = new Item();
        if (itemJson != null) {
            item.value = itemJson.optString("value");
            item.unit = itemJson.optString("unit");
        }
        JSONObject extendJson = json.optJSONObject("extend");
        if (extendJson != null) {
            extend = new Extend();
            JSONObject song = extendJson.optJSONObject("song");
            if (song != null) {
                extend.songSummary = new SongSummary(song);
            }
        }
    }
}
