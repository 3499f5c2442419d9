package com.fenvovan.component.ultraptr.mvc;

/**
 * Where a paged list's data comes from: the first page again, or the next one.
 */
public interface DataSource<T> {

    LoadHandle refresh(LoadCallback<T> callback) throws Exception;

    LoadHandle loadMore(LoadCallback<T> callback) throws Exception;

    /**
     * False once the last page has come.
     */
    boolean hasMore();
}
