/*
 * Pages song summaries from the response's top-level songList array and broadcasts each outcome:
 * onLoaded posts the list, the hasMore flag and the id given as listId through EventPoster.
 * Caching is on, and the page size stays at the default 16.
 */
package com.fenvovan.model.source;

import com.fenvovan.model.SongSummary;
import com.fenvovan.net.UrlParams;
import com.fenvovan.util.EventPoster;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongSummaryLoader extends PagedDataLoader<SongSummary> {
    private int sourceType;

    public SongSummaryLoader(int listId, String url, String cacheKey) {
        super(url, cacheKey, true);
        this.sourceType = listId;
    }

    @Override
    public String buildPageUrl(int page) {
        UrlParams params = new UrlParams(cacheKey);
        params.put("page", String.valueOf(page));
        params.put("qty", String.valueOf(pageSize));
        return params.build(true, true);
    }

    @Override
    public List<SongSummary> parseItems(boolean cached, JSONObject data) {
        JSONArray list = data.optJSONArray("songList");
        List<SongSummary> key = new ArrayList<>();
        if (list == null) {
            return key;
        }
        int i = 0;
        int count = list.length();
        while (i < count) {
            SongSummary info = new SongSummary(list.optJSONObject(i));
            key.add(info);
            ++i;
        }
        return key;
    }

    @Override
    protected void onLoaded(List<SongSummary> songs, boolean hasMore) {
        EventPoster.postPagedList(sourceType, songs, hasMore);
    }
}
