/*
 * Turns a named JSON array into JsonBindable objects. Each element gets a new instance of cls,
 * made through its no-argument constructor, which is then filled by toObject.
 */
package com.fenvovan.util;

import java.util.ArrayList;

import com.fenvovan.widget.JsonBindable;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonListParser {

    public static ArrayList<JsonBindable> parseJsonList(JSONObject jResp, String name , Class<? extends JsonBindable> cls) throws Exception{
        JSONArray jArr = jResp.optJSONArray(name);
        // A missing key, or a value that is not an array, gives null; an empty array gives an
        // empty list.
        if(jArr == null) {
            return null;
        }

        int length = jArr.length();
        ArrayList<JsonBindable> list = new ArrayList<>();

        for(int i = 0 ; i < length ; i++) {
            // Reflection failures are not caught here; they reach the caller through the throws
            // clause.
            JsonBindable item = cls.newInstance();
            // A non-object element reaches toObject as null.
            item.toObject(jArr.optJSONObject(i));
            list.add(item);
        }

        return list;
    }
}
