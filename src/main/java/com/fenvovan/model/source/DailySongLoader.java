/*
 * Song list loader that goes to the network at most once per calendar day. A non-empty load
 * records the current time under cacheKey, and later loads on the same day run a CacheLoadTask
 * instead of a request. A time from another day, or a zeroed one, falls through to the normal
 * paged request.
 */
package com.fenvovan.model.source;

import android.os.Handler;
import android.text.format.DateUtils;

import app.task.TaskManager;
import com.fenvovan.AppSettings;
import com.fenvovan.component.ultraptr.mvc.LoadCallback;
import com.fenvovan.component.ultraptr.mvc.LoadHandle;
import com.fenvovan.component.ultraptr.mvc.TaskLoadHandle;
import com.fenvovan.model.SongInfo;
import com.fenvovan.util.AppUtils;

import java.util.List;

public class DailySongLoader extends SongListLoader {
    /**
     * Built in the constructor, so it posts to the Looper of the constructing thread;
     * CacheLoadTask delivers its results through it.
     */
    Handler handler;

    public DailySongLoader(String url, String cacheKey, int serviceCode, boolean pcMode) {
        super(url, cacheKey, serviceCode, pcMode);
        this.handler = new Handler();
    }

    // a list already fetched today is served from the cache instead of the network
    @Override
    protected LoadHandle load(LoadCallback<List<SongInfo>> callback, int page) throws Exception
    {
        long reqTime = AppSettings.getInstance().getCmdTime(this.cacheKey);
        // The page argument is ignored on this path, so loadMore also returns the cached list.
        if ((reqTime > 0) && (DateUtils.isToday(reqTime))) {
            CacheLoadTask localCacheLoadTask = new CacheLoadTask(this, callback);
            TaskManager.getInstance().addTask(localCacheLoadTask);
            return new TaskLoadHandle(localCacheLoadTask);
        }
        return super.load(callback, page);
    }

    @Override
    protected void onLoaded(List<SongInfo> songs, boolean hasMore) {
        if (!AppUtils.isEmpty(songs)) {
            AppSettings.getInstance().setCmdTime(this.cacheKey, System.currentTimeMillis());
        }
    }
}
