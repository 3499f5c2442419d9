/*
 * Pages KTV rooms of one type and mirrors them into KtvRoomInfoTable: fresh network pages are
 * written in parseItems and cached pages in loadCache. The cache key carries a type suffix, so
 * each type keeps its own cached page, while requests still use the plain key.
 */
package com.fenvovan.model.source;

import com.database.table.KtvRoomInfoTable;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.net.UrlParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KtvRoomLoader extends PagedDataLoader<KtvRoomInfo> {
    private String typedCacheKey;
    private int type;

    public KtvRoomLoader(String url, String cacheKey, int type) {
        super(url, cacheKey, true);
        this.type = type;
        // For example, cacheKey "rooms" and type 3 give "rooms:type3".
        typedCacheKey = new StringBuffer(cacheKey).append(":type").append(type).toString();
    }
    @Override
    public String getCacheKey(){
        return typedCacheKey;
    }

    @Override
    public String buildPageUrl(int page) {
        // The request still uses the unsuffixed key. Only the cache uses typedCacheKey.
        UrlParams buid = new UrlParams(cacheKey);
        buid.put("page", page);
        // pageSize is not set here, so the default 16 is sent as qty and is also used for hasMore.
        buid.put("qty", pageSize);
        buid.put("type", type);
        return buid.build(true, true);
    }

    @Override
    public List<KtvRoomInfo> parseItems(boolean isCache, JSONObject refData) {
        JSONArray ary = refData.optJSONArray("data");
        List mm = new ArrayList();
        if (ary == null) {
            return mm;
        }
        int i = 0;
        int count = ary.length();
        for (; i < count; ++i) {
            mm.add(new KtvRoomInfo(ary.optJSONObject(i)));
        }
        // Cached parses are skipped here because loadCache already writes those rooms.
        if (!mm.isEmpty() && !isCache) {
            KtvRoomInfoTable.insertOrUpdate(mm);
        }
        return mm;
    }

    @Override
    public List<KtvRoomInfo> loadCache(boolean isFirst) {
        List list = super.loadCache(isFirst);
        if (list != null && !list.isEmpty()) {
            KtvRoomInfoTable.insertOrUpdate(list);
        }
        return list;
    }
}
