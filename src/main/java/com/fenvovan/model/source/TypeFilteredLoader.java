/*
 * Pages feed items whose request type and filtering follow the app's feed mode: mode 0 requests
 * type 1 and keeps every valid item, while other modes request type 2 and drop items of type 2.
 * parseItems sets totalCount to the raw array size, so hasMore reflects the server page rather
 * than the filtered list.
 */
package com.fenvovan.model.source;

import com.fenvovan.AppSettings;
import com.fenvovan.model.FeedInfo;
import com.fenvovan.net.UrlParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TypeFilteredLoader extends PagedDataLoader<FeedInfo> {
    public TypeFilteredLoader(String url, String cacheKey) {
        this(url, cacheKey, true);
    }

    @Override
    public String buildPageUrl(int page) {
        UrlParams buid = new UrlParams(cacheKey);
        int mode = AppSettings.getInstance().getFeedMode();
        buid.put("type", mode == 0 ? "1": "2");
        buid.put("page", String.valueOf(page));
        // 20 items are requested while pageSize stays at the default 16.
        buid.put("qty", String.valueOf(20));
        return buid.build(true, true);
    }

    public TypeFilteredLoader(String url, String localCacheKey, boolean useCache) {
        super(url, localCacheKey, useCache);
        saveToCache = true;
    }

    @Override
    public List<FeedInfo> parseItems(boolean isCache, JSONObject refData) {
        List ss = null;
        JSONArray array = refData.optJSONArray("data");
        totalCount = 0;
        // A missing array returns null with totalCount 0; parseResponse then yields an empty list
        // and hasMore becomes false.
        if(array == null)return ss;
        int size = array.length();
        totalCount = size;
        FeedInfo info = null;
        ss = new ArrayList();
        // Read at parse time, so cached data is filtered by the current mode.
        int filter = AppSettings.getInstance().getFeedMode();
        for (int i = 0; i < size; ++i) {
            info = new FeedInfo();
            if(info.parseIfValid(array.optJSONObject(i))) {
                if(filter == 0) {
                    ss.add(info);
                }else{
                    // other modes skip items of type 2
                    if(info.type != 2) {
                        ss.add(info);
                    }
                }
            }
        }
        return ss;
    }
}
