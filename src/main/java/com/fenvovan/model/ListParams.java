package com.fenvovan.model;

import com.fenvovan.widget.JsonBindable;

import org.json.JSONObject;

/**
 * What SongApi needs to parse and hand on one list reply: the JSON object holding the list, the
 * key of its array, the class of its items, and the two numbers whose sum the list callback gets
 * (like ListCallbackTask's start and count, SongApi passes the task id and the page).
 */
public class ListParams {
    public final JSONObject json;
    public final int start;
    public final int count;
    public final Class<? extends JsonBindable> itemClass;
    public final String key;

    public ListParams(JSONObject json, int start, int count, Class<? extends JsonBindable> itemClass, String key) {
        this.json = json;
        this.start = start;
        this.count = count;
        this.itemClass = itemClass;
        this.key = key;
    }
}
