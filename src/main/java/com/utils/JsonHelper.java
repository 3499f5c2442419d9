/*
 * Looks up values in an org.json tree by a dot-separated path such as "data.list". Every path part
 * except the last is read as a nested object. The three getters differ in what they return when
 * something is missing.
 */
package com.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    /**
     * Returns null for a null object, an empty path, a key missing anywhere in a dotted path, or a
     * value of the wrong type, since that JSONException is caught. A one-part path whose key is
     * absent instead yields an empty JSONArray. Example on {"a":{"b":[1]}}: "a.b" returns [1],
     * "a.c" returns null and "x" returns [].
     */
    public static JSONArray getJsonArray(JSONObject jObj, String fieldList) {
        if (jObj == null || TextUtils.isEmpty(fieldList)) {
            return null;
        }
        try {
            if (fieldList.contains(".")) {
                JSONObject targetObj = jObj;
                JSONArray jArray = null;
                String[] fields = fieldList.split("\\.");
                for (int i = 0; i < fields.length; i++) {
                    String fieldName = fields[i];
                    if (!targetObj.has(fieldName)) {
                        return null;
                    }
                    // Only the last part is read as an array. An earlier part that is not an
                    // object makes getJSONObject throw, and the method then returns null.
                    if (i == fields.length - 1) {
                        jArray = targetObj.getJSONArray(fieldName);
                    } else {
                        targetObj = targetObj.getJSONObject(fieldName);
                    }
                }
                if (jArray == null) {
                    jArray = new JSONArray();
                }
                return jArray;
            }
            JSONArray jArray = jObj.has(fieldList) ? jObj.getJSONArray(fieldList) : null;
            if ("null".equals(jArray)) {
                jArray = null;
            }
            if (jArray == null) {
                jArray = new JSONArray();
            }
            return jArray;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null whenever the path, or any part of it, is missing or is not an object, for
     * dotted and plain paths alike.
     */
    public static JSONObject getJsonObject(JSONObject jObj, String fieldList) {
        if (jObj == null || TextUtils.isEmpty(fieldList)) {
            return null;
        }

        try {
            if (fieldList.contains(".")) {
                JSONObject targetObj = jObj;
                JSONObject jobj = null;
                String[] fields = fieldList.split("\\.");
                for (int i = 0; i < fields.length; i++) {
                    String fieldName = fields[i];
                    if (!targetObj.has(fieldName)) {
                        return null;
                    }
                    if (i == fields.length - 1) {
                        jobj = targetObj.getJSONObject(fieldName);
                    } else {
                        targetObj = targetObj.getJSONObject(fieldName);
                    }
                }
                return jobj;
            }
            jObj = jObj.has(fieldList) ? jObj.getJSONObject(fieldList) : null;
            if ("null".equals(jObj)) {
                jObj = null;
            }

            return jObj;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A missing key gives "" on a dotted path but null on a plain one. A JSON null value, which
     * getString reports as the text "null", becomes "". Only JSONException is caught, so fieldList
     * must not be null. Example on {"u":{"n":null}}: "u.n" and "u.x" return "" while "x" returns
     * null.
     */
    public static String getString(JSONObject jobj, String fieldList) {
        if (jobj == null) {
            return null;
        }
        String result = null;
        try {
            if (fieldList.contains(".")) {
                String[] fields = fieldList.split("\\.");
                for (int i = 0; i < fields.length; i++) {
                    String fieldName = fields[i];
                    if (!jobj.has(fieldName)) {
                        // result is assigned only at the last part, so a miss at any step returns
                        // "".
                        return result == null ? "" : result;
                    }
                    if (i == fields.length - 1) {
                        result = jobj.getString(fieldName);
                    } else {
                        jobj = jobj.getJSONObject(fieldName);
                    }
                }
                if ("null".equals(result)) {
                    return "";
                }
                return result;
            }
            result = jobj.has(fieldList) ? jobj.getString(fieldList) : null;
            if ("null".equals(result)) {
                result = "";
            }
        } catch (JSONException e) {
            return "";
        }
        return result;
    }
}
