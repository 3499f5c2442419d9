/*
 * Base for loaders that produce pages synchronously in loadPage. load runs a PageLoadTask through
 * TaskManager and returns a handle on it; refresh starts at page 0 and loadMore at the stored
 * page. The task advances page and sets hasMore once a page arrives.
 */
package com.fenvovan.model.source;

import android.os.Handler;

import app.task.TaskManager;
import com.fenvovan.component.ultraptr.mvc.DataSource;
import com.fenvovan.component.ultraptr.mvc.LoadCallback;
import com.fenvovan.component.ultraptr.mvc.LoadHandle;
import com.fenvovan.component.ultraptr.mvc.TaskLoadHandle;

import java.util.List;

public abstract class PageLoader<T> implements DataSource<List<T>>
{
    int page = 0;
    boolean hasMore;

    protected int pageSize = 16;
    /**
     * Created with the object, so results are posted to the Looper of the thread that constructed
     * the loader.
     */
    protected Handler handler = new Handler();

    @Override
    public LoadHandle loadMore(LoadCallback<List<T>> callback) throws Exception {
        return this.load(callback, this.page);
    }

    @Override
    public boolean hasMore() {
        return this.hasMore;
    }

    @Override
    public LoadHandle refresh(LoadCallback<List<T>> callback) throws Exception {
        return this.load(callback, 0);
    }

    protected LoadHandle load(LoadCallback<List<T>> callback, int page) throws Exception {
        PageLoadTask loadTask = new PageLoadTask(this, page, callback);
        TaskManager.getInstance().addTask(loadTask);
        return new TaskLoadHandle(loadTask);
    }

    /**
     * Return null to signal failure; the callback then gets onError.
     */
    protected abstract List<T> loadPage(int page);
}
