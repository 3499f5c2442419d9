/*
 * An item filled from JSON: toObject reads only icon, res and name. stickType, label and sort keep
 * their defaults unless set elsewhere, and the int constructor sets only stickType.
 */
package com.fenvovan.model;

import com.fenvovan.widget.JsonBindable;

import org.json.JSONObject;

public class StickItemInfo implements JsonBindable {
    public String icon;
    public String res;
    public String name;
    public int stickType;
    public String label;
    public int sort;

    public StickItemInfo() {
    }

    @Override
    public void toObject(JSONObject jsonObject) {
        this.icon = jsonObject.optString("icon");
        this.res = jsonObject.optString("res");
        this.name = jsonObject.optString("name");
    }

    public StickItemInfo(JSONObject jo) {
        toObject(jo);
    }

    public StickItemInfo(int type) {
        stickType = type;
    }
}
