package com.fenvovan.controller;

import com.fenvovan.model.SongSummary;
import com.fenvovan.model.source.SongSummaryLoader;

import java.util.List;

/**
 * The song grid's page loader: pages of one command, announced under the list's source code, and
 * handed to the helper as they load.
 */
class PagedRequest extends SongSummaryLoader {
    final SongListHelper owner;

    PagedRequest(SongListHelper owner, int sourceCode, String url, String cmd) {
        super(sourceCode, url, cmd);
        this.owner = owner;
    }

    /**
     * A failed load gives a null list; the helper then only hears whether more may follow.
     */
    @Override
    protected void onLoaded(List<SongSummary> songs, boolean hasMore) {
        super.onLoaded(songs, hasMore);
        owner.onDataLoaded(songs, hasMore);
    }
}
