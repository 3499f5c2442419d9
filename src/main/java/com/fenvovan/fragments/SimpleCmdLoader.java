/*
 * Pages a SimpleCmdListFragment's list. Each page URL starts from the cache key, takes that page's
 * parameters from the fragment, and is built with both flags true. Parsing each response is handed
 * back to the fragment.
 */
package com.fenvovan.fragments;

import java.util.List;

import com.fenvovan.model.source.PagedDataLoader;
import com.fenvovan.net.UrlParams;

import org.json.JSONObject;

class SimpleCmdLoader<BEAN> extends PagedDataLoader<BEAN> {

    final SimpleCmdListFragment<BEAN> fragment;

    SimpleCmdLoader(SimpleCmdListFragment<BEAN> fragment, String url, String command, boolean shouldCacheRequest) {
        super(url, command, shouldCacheRequest);
        this.fragment = fragment;
    }

    @Override
    public String buildPageUrl(int page) {
        UrlParams params = new UrlParams(cacheKey);
        fragment.applyPageParams(cacheKey, params, page);
        return params.build(true, true);
    }

    @Override
    public List<BEAN> parseItems(boolean moreData, JSONObject responseJson) {
        return fragment.parseItems(moreData, responseJson);
    }

}
