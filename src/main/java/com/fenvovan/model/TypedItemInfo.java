/*
 * Id, name and type read from JSON. toString returns the name, which is null until toObject runs.
 */
package com.fenvovan.model;

import com.fenvovan.widget.JsonBindable;

import org.json.JSONObject;

public class TypedItemInfo implements JsonBindable {

    public int id;
    public String name;
    public int type;

    @Override
    public void toObject(JSONObject jo) {
        this.id = jo.optInt("id");
        this.name = jo.optString("name");
        this.type = jo.optInt("type");
    }

    @Override
    public String toString() {
        return name;
    }
}
