/*
 * Builds the address for each page of a song list from the filters SongRankPresenter keeps. The
 * command, held as cacheKey, starts the parameters, and every page asks for 20 items.
 */
package com.fenvovan.controller;

import android.text.TextUtils;

import com.fenvovan.AppSettings;
import com.fenvovan.model.source.SongListLoader;
import com.fenvovan.net.UrlParams;

class SongRankRequest extends SongListLoader {
    final SongRankPresenter presenter;

    SongRankRequest(SongRankPresenter presenter, String url, String cmd,
                           int type, boolean enableCache) {
        super(url, cmd, type, enableCache);
        this.presenter = presenter;
    }

    @Override
    public String buildPageUrl(int page) {
        UrlParams urlParams = new UrlParams(cacheKey);
        urlParams.put("page", String.valueOf(page));
        urlParams.put("qty", String.valueOf(20));
        // A search term adds a string parameter, plus type when filterType is positive; with a
        // filterType of 0 only the term is sent.
        if (!TextUtils.isEmpty(presenter.filterValue)) {
            urlParams.put("string", presenter.filterValue);
            if (presenter.filterType > 0)
                urlParams.put("type", presenter.filterType);
        }
        // For the two ranked commands, type comes from the saved period: 0 gives daily, 1 weekly,
        // 2 monthly and any other value daily. It is put after any type from the search filter.
        if ("melody._singRank".equals(cacheKey)
                || "song._chorusRank".equals(cacheKey)) {
            int period = AppSettings.getInstance().getListFilter(cacheKey);
            String paramType = "daily";
            if (period == 1) {
                paramType = "weekly";
            } else if (period == 2) {
                paramType = "monthly";
            }
            urlParams.put("type", paramType);
        }
        return urlParams.build(true, true);
    }

}
