/*
 * Serves DailySongLoader's same-day cached list instead of a network request. A non-empty cache is
 * posted to the callback as data and an empty one as an error, both through the loader's handler.
 */
package com.fenvovan.model.source;

import app.task.BaseTask;
import com.fenvovan.AppSettings;
import com.fenvovan.component.ultraptr.mvc.LoadCallback;
import com.fenvovan.util.AppUtils;

import java.util.List;

class CacheLoadTask extends BaseTask {
    final DailySongLoader owner;
    final LoadCallback callback;
    CacheLoadTask(DailySongLoader owner, LoadCallback callback) {
        this.owner=owner;
        this.callback = callback;
    }

    @Override
    protected void doTask() {
        List songs = owner.loadCache(true);
        if (!AppUtils.isEmpty(songs)) {
            // A cached list is treated as complete, so no loadMore is expected after it.
            owner.setHasMore(false);
            owner.handler.post(new SongListDeliverTask(this, songs));
        } else {
            // Zeroing the time fails the reqTime > 0 check in DailySongLoader.load, so the next
            // load goes to the network and starts from page 0.
            AppSettings.getInstance().setCmdTime(owner.cacheKey, 0L);
            owner.setHasMore(true);
            owner.setNextPage(0);
            owner.handler.post(new EmptyCacheErrorTask(this));
        }
    }
}
