/*
 * Song list loader for keyword search: buildUrlParams adds the keyword to the base parameters as
 * the string field.
 */
package com.fenvovan.model.source;

import com.fenvovan.net.UrlParams;

public class SongSearchLoader extends SongListLoader {
    private String keyword;
    public SongSearchLoader(String url, String cacheKey, boolean cacheIt) {
        super(url, cacheKey, cacheIt);
    }
    /**
     * Set this before loading; until then the keyword is null.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public UrlParams buildUrlParams(int page) {
        UrlParams params = super.buildUrlParams(page);
        params.put("string", keyword);
        return params;
    }
}
