/*
 * Holds the next level's threshold values and title, parsed from JSON and turned back into JSON
 * text through GsonHelper.
 */
package com.fenvovan.family.model;

import com.fenvovan.network.event.ApiMarker;
import com.utils.GsonHelper;
import com.utils.Marker;

import org.json.JSONObject;

public class NextLevelInfo implements ApiMarker, Marker {
    public int nextLevel;
    public int nextCoinUp;
    public int nextDiamondUp;
    public String nextTitle;

    public void jsonToObject(JSONObject json) {
        // A null object is ignored and leaves every field as it was, which is 0 or null on a new
        // instance.
        if (json != null) {
            nextLevel = json.optInt("nextLevel");
            nextCoinUp = json.optInt("nextCoinUp");
            nextDiamondUp = json.optInt("nextDiamondUp");
            nextTitle = json.optString("nextTitle");
        }
    }

    public String toJsonString() {
        return GsonHelper.toJson(this);
    }
}
