/*
 * Background task for PageLoader: it calls loadPage and posts the result to the callback through
 * the loader's handler. A non-null list updates hasMore and the next page first; null posts an
 * ErrorPostTask and leaves both unchanged.
 */
package com.fenvovan.model.source;

import com.fenvovan.component.ultraptr.mvc.LoadCallback;

import java.util.List;

import app.task.BaseTask;

class PageLoadTask extends BaseTask {
    final PageLoader outer;
    final int page;
    final LoadCallback callback;
    PageLoadTask(PageLoader outer, int page, LoadCallback callback) {
        this.outer=outer;
        this.page = page;
        this.callback = callback;
    }

    @Override
    protected void doTask() {
        List songs = outer.loadPage(page);
        if (songs != null) {
            // With pageSize 16, a page of 16 items keeps hasMore true and a page of 10 clears it.
            outer.hasMore = (songs.size() >= outer.pageSize);
            outer.page = page + 1;
            outer.handler.post(new SongListPostTask(this, songs));
        } else {
            outer.handler.post(new ErrorPostTask(this));
        }
    }
}
