/*
 * A list of PwdUser entries that also keeps a title and subtitle, parsed from a JSON response
 * whose user array can sit in more than one place.
 */
package com.fenvovan.model;

import java.util.ArrayList;

import com.fenvovan.widget.JsonBindable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PwdUserList extends ArrayList<PwdUser> implements JsonBindable {

    public String title;
    public String subTitle;

    public PwdUserList() {
    }

    @Override
    public void toObject(JSONObject obj) {
        title = obj.optString("title");
        subTitle = obj.optString("subTitle");
        JSONArray jsonArray;
        // The array is either "data" itself or sits inside a "data" object under "list". It falls
        // back to "chorusRank" only when "list" is absent; for example
        // {"data":{"chorusRank":[...]}} reads chorusRank.
        Object checkObj = obj.opt("data");
        if (checkObj instanceof JSONArray) {
            jsonArray = obj.optJSONArray("data");
        } else if (checkObj instanceof JSONObject) {
            JSONObject dataObj = (JSONObject) checkObj;
            if (dataObj.has("list")) {
                jsonArray = dataObj.optJSONArray("list");
            } else {
                jsonArray = dataObj.optJSONArray("chorusRank");
            }
        } else {
            jsonArray = null;
        }

        // Users are appended to whatever the list already holds; nothing is cleared first.
        if (jsonArray != null) {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                PwdUser user = new PwdUser(json);
                add(user);
            }
        }
    }

    public PwdUserList(JSONObject json) {
        toObject(json);
    }
}
