/*
 * Volley error listener for PagedDataLoader requests: it passes the VolleyError to the callback,
 * then calls onLoaded with a null list and the unchanged hasMore flag. nextPage is left alone, so
 * a later loadMore asks for the same page again.
 */
package com.fenvovan.model.source;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvovan.component.ultraptr.mvc.LoadCallback;

class PageErrorListener implements Response.ErrorListener {
    final PagedDataLoader loader;
    final LoadCallback callback;

    PageErrorListener(PagedDataLoader loader, LoadCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        callback.onError(volleyError);
        loader.onLoaded(null, loader.hasMore);
    }
}
