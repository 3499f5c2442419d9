/*
 * Handles a Volley response for PagedDataLoader. A success code leads to parsing, updating hasMore
 * and nextPage, delivering the data and calling onLoaded; a failure code reports the error code
 * and calls onLoaded with null.
 */
package com.fenvovan.model.source;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.http.HttpJsonResponse;
import com.fenvovan.component.ultraptr.mvc.LoadCallback;

import java.util.List;

import org.json.JSONObject;

class PageResponseListener implements Response.Listener<JSONObject> {
    final PagedDataLoader loader;
    final int page;
    final LoadCallback callback;
    PageResponseListener(PagedDataLoader loader, int page, LoadCallback callback) {
        this.loader = loader;
        this.page = page;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject jsonResp) {
        HttpJsonResponse resp = new HttpJsonResponse(jsonResp);
        if (resp.isSuccess()) {
            List songs = loader.parseResponse(jsonResp, page);
            // A totalCount above 0 overrides the parsed size: with TypeFilteredLoader's raw count
            // of 20 against pageSize 16, hasMore stays true even if filtering left only 15 items.
            int q = loader.totalCount;
            if (q <= 0) {
                q = songs.size();
            }
            if (q < loader.pageSize) {
                loader.hasMore = false;
            } else {
                loader.hasMore = true;
            }
            // hasMore is set before onData so the callback can read it; nextPage advances only
            // after onData returns.
            callback.onData(songs);
            loader.nextPage = page + 1;
            loader.onLoaded(songs, loader.hasMore);
        } else {
            callback.onError(new VolleyError("error_code:" + resp.errorCode));
            loader.onLoaded(null, loader.hasMore);
        }
    }
}
