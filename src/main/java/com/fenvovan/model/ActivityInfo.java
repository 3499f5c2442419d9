package com.fenvovan.model;

import com.fenvovan.widget.JsonBindable;

import org.json.JSONObject;

/**
 * An event of the app (a list item of the events reply): its id, title, picture and page url.
 * Missing keys give 0 or "".
 */
public class ActivityInfo implements JsonBindable {
    public int id;
    public String title;
    public String icon;
    public String url;

    public ActivityInfo() {
    }

    @Override
    public void toObject(JSONObject jObject) {
        id = jObject.optInt("id");
        title = jObject.optString("title");
        icon = jObject.optString("icon");
        url = jObject.optString("url");
    }
}
