/*
 * Song list loader with caching on; its parseItems only delegates to SongListLoader, so parsing
 * and paging are unchanged.
 */
package com.fenvovan.model.source;

import com.fenvovan.model.SongInfo;

import java.util.List;

import org.json.JSONObject;

public class SongLoader extends SongListLoader {
    public SongLoader(String url, String cacheKey) {
        super(url, cacheKey, true);
    }

    @Override
    public List<SongInfo> parseItems(boolean cached, JSONObject data) {
        return super.parseItems(cached, data);
    }
}
