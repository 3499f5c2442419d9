/*
 * Pages chorus entries for one singer: each page request carries the singer id and a fixed
 * quantity, and the JSON's data.list array becomes ChorusInfo items. Responses are cached and
 * passed raw to any registered listener.
 */
package com.fenvovan.model.source;

import com.fenvovan.model.ChorusInfo;
import com.fenvovan.net.UrlParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChorusLoader extends PagedDataLoader<ChorusInfo> {
    private int singerId;

    public ChorusLoader(int singerId, String url, String cacheKey, boolean useCache) {
        super(url, cacheKey, useCache);
        this.singerId = singerId;
        // saveToCache is handed to DiskCache both when page 0 is saved and when it is loaded.
        this.saveToCache = true;
        this.setPageSize(20);
    }

    @Override
    public String buildPageUrl(int page) {
        UrlParams buid = new UrlParams(cacheKey);
        buid.put("page", String.valueOf(page));
        // 20 items are requested, as many as the pageSize of 20 that hasMore compares against.
        buid.put("qty", String.valueOf(20));
        buid.put("singer",singerId);
        buid.put("secret",1);
        return buid.build(true, true);
    }

    /**
     * Returns null unless data is a JSON object holding a list: for example, {"data":[...]} or a
     * data object without list both give null, which parseItems turns into an empty list.
     */
    public JSONArray getListArray(JSONObject jsonData) {
        if (jsonData.has("data")) {
            Object info = jsonData.opt("data");
            if (info instanceof JSONObject) {
                return ((JSONObject) info).optJSONArray("list");
            }
        }
        return null;
    }

    @Override
    public List<ChorusInfo> parseItems(boolean cached, JSONObject data) {
        JSONArray ary = getListArray(data);
        // The listener sees every response before the list check, including ones that yield no
        // items.
        if (responseListener != null) {
            responseListener.onJson(data);
        }
        List list = new ArrayList();
        if (ary == null) {
            return list;
        }
        int count = ary.length();
        for (int i = 0; i < count; ++i) {
            list.add(new ChorusInfo(ary.optJSONObject(i)));
        }
        return list;
    }
}
