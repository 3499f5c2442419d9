/*
 * Parses melody ids and names from JSON, either one object or a whole array whose unparseable
 * elements are dropped.
 */
package com.fenvovan.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data structure of melody information.
 */
public class Melody {
    public int     melodyId;
    public String  melodyName;

    public static Melody fromJson(JSONObject obj) {
        try {
            Melody result = new Melody();
            // A missing melodyId reads as 0 and a missing melodyName takes the supplied default,
            // so only a null obj ends in the catch.
            result.melodyId = obj.optInt("melodyId");
            result.melodyName = obj.optString("melodyName", "");

            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static List<Melody> fromJsonArray(JSONArray arrayObj) {
        List<Melody> result = new ArrayList<Melody>();

        if (arrayObj != null) {
            int count = arrayObj.length();

            for (int i = 0; i < count; ++i) {
                // A non-object element yields null here, which fromJson answers by returning null,
                // so the element is skipped.
                Melody item = fromJson(arrayObj.optJSONObject(i));

                if (item != null) {
                    result.add(item);
                }
            }
        }

        return result;
    }
}
