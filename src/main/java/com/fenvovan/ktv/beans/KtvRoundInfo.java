/*
 * Fills one round record from a JSON object's time, number, uids and data keys. A null object
 * leaves every field at its default, and missing keys give 0 or an empty string.
 */
package com.fenvovan.ktv.beans;

import com.fenvovan.widget.JsonBindable;

import org.json.JSONObject;

public class KtvRoundInfo implements JsonBindable {
    public int time;
    public int number;
    public long uids;
    public String data;

    @Override
    public void toObject(JSONObject json) {
        if (null != json) {
            this.time = json.optInt("time");
            this.number = json.optInt("number");
            uids = json.optLong("uids");
            this.data = json.optString("data");
        }
    }
}
