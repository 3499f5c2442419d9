/*
 * Loads song pages and parses them into SongInfo items. buildPageUrl goes through the overridable
 * buildUrlParams, so subclasses can add query fields, and getListArray accepts several response
 * shapes. category, resolved once in the tab constructor, is passed to every SongInfo.
 */
package com.fenvovan.model.source;

import com.fenvovan.adapter.TabSongListAdapter;
import com.fenvovan.model.SongInfo;
import com.fenvovan.net.UrlParams;
import com.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongListLoader extends PagedDataLoader<SongInfo> {

    /**
     * Stays 0 unless the tabType constructor resolves it.
     */
    private int category = 0;

    public SongListLoader(String url, String cacheKey) {
        super(url, cacheKey, true);
        this.setPageSize(20);
    }

    @Override
    public String buildPageUrl(int page) {
        UrlParams params = buildUrlParams(page);
        return params.build(true, true);
    }

    public UrlParams buildUrlParams(int page) {
        UrlParams buid = new UrlParams(cacheKey);
        buid.put("page", String.valueOf(page));
        // Every constructor sets pageSize to 20.
        buid.put("qty", String.valueOf(pageSize));
        buid.put("haveNew", 1);
        return buid;
    }

    @Override
    public List<SongInfo> parseItems(boolean isCache, JSONObject refData) {
        // The listener is called before the array lookup, so it also sees responses that yield no
        // items.
        if (responseListener != null) {
            responseListener.onJson(refData);
        }
        JSONArray ary = getListArray(refData);
        List<SongInfo> ss = new ArrayList<>();
        if (ary == null) {
            return ss;
        }
        int i = 0;
        int off = category;
        int count = ary.length();
        for (; i < count; ++i) {
            JSONObject songJson = ary.optJSONObject(i);
            SongInfo info = new SongInfo(songJson, off);
            // The lyric checks only log; every item is added either way.
            if(!songJson.has("lyric")){
                AppLog.debug("SongInfo", "SongInfo: lyric is null");
            }else if(songJson.optString("lyric").isEmpty()){
                AppLog.debug("SongInfo", "SongInfo: lyric is isEmpty");
            }
            ss.add(info);
        }
        return ss;
    }

    public SongListLoader(String url, String cacheKey, int tabType, boolean isKtvRoom) {
        super(url, cacheKey, true);
        // resolveDownloadType turns the tab and the KTV-room flag into the category value given to
        // each SongInfo.
        this.category = TabSongListAdapter.resolveDownloadType(tabType, isKtvRoom);
        this.setPageSize(20);
    }

    public SongListLoader(String url, String cacheKey, boolean cacheIt) {
        super(url, cacheKey, cacheIt);
        this.setPageSize(20);
    }
    /**
     * Lookup order by example: {data:{list:[..]}} gives list even when melodyList is also present;
     * {data:{melodyList:[..]}} gives melodyList; {data:{}} gives null; {data:[..]} gives that
     * array; with no data key, the top-level melodyList is used, or null.
     */
    public JSONArray getListArray(JSONObject refData) {
        if (refData.has("data")) {
            Object opt = refData.opt("data");
            if (opt instanceof JSONObject) {
                JSONObject ref = ((JSONObject) opt);
                if (ref.has("list")) {
                    return ref.optJSONArray("list");
                }
                if (ref.has("melodyList")) {
                    return ref.optJSONArray("melodyList");
                }
                return null;
            }
            return refData.optJSONArray("data");
        }
        return refData.optJSONArray("melodyList");
    }
}
