package com.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A command API reply read through its "data": getData and its other names give the data object,
 * getDataArray data as an array, getBody the reply text, and the parse methods build models from
 * data with Gson.
 */
public class Response extends HttpJsonResponse {
    private static final Gson GSON = new Gson();

    public Response(String text) {
        super(text);
    }

    public Response(JSONObject json) {
        super(json);
    }

    /**
     * The data object, or an empty object when data is missing or not an object.
     */
    @Override
    public JSONObject getData() {
        JSONObject data = super.getData();
        return data != null ? data : new JSONObject();
    }

    // The callers read the data object under several names.
    public JSONObject getJson() {
        return getData();
    }

    public JSONObject getDataObject() {
        return getData();
    }

    public JSONObject getValue() {
        return getData();
    }

    public JSONObject getJsonObject() {
        return getData();
    }

    public JSONArray getDataArray() {
        return json == null ? null : json.optJSONArray("data");
    }

    /**
     * The array under key inside data, or at the top level when data has none.
     */
    @Override
    public JSONArray getJSONArray(String key) {
        JSONArray array = getData().optJSONArray(key);
        return array != null ? array : super.getJSONArray(key);
    }

    public int getError() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    /**
     * The items of data when it is an array, else of data.list.
     */
    public <T> List<T> getList(Class<T> cls) {
        JSONArray array = getDataArray();
        return toList(array != null ? array : getData().optJSONArray("list"), cls);
    }

    public <T> List<T> parseList(Class<T> cls, String key) {
        return toList(getJSONArray(key), cls);
    }

    public <T> T parseData(Class<T> cls) {
        try {
            return GSON.fromJson(getData().toString(), cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private static <T> List<T> toList(JSONArray array, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            if (item == null || item == JSONObject.NULL) {
                continue;
            }
            try {
                list.add(GSON.fromJson(item.toString(), cls));
            } catch (JsonSyntaxException e) {
                // a malformed item is left out
            }
        }
        return list;
    }
}
