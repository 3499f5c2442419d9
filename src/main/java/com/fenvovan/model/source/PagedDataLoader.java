/*
 * Base for network-backed paged loaders. load builds the subclass's parameter string for a page,
 * signs it and sends it with Volley; PageResponseListener and PageErrorListener then update
 * hasMore and nextPage and call the callback and onLoaded. On a successful response, page 0 is
 * saved to DiskCache under getCacheKey when useCache is on, and loadCache parses that saved JSON
 * back with parseItems. Subclasses supply buildPageUrl and parseItems and may hook onLoaded.
 */
package com.fenvovan.model.source;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.fenvovan.api.DiskCache;
import com.fenvovan.component.ultraptr.mvc.Cacheable;
import com.fenvovan.component.ultraptr.mvc.DataSource;
import com.fenvovan.component.ultraptr.mvc.LoadCallback;
import com.fenvovan.component.ultraptr.mvc.LoadHandle;
import com.fenvovan.component.ultraptr.mvc.RequestLoadHandle;
import com.fenvovan.util.StringDigest;
import com.fenvovan.util.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class PagedDataLoader<T> implements DataSource<List<T>>, Cacheable<List<T>> {
    /**
     * Cleared by the first cache read that gets past the useCache check, so later unforced
     * loadCache calls return null.
     */
    private boolean firstRead = true;
    private String url;
    private boolean useCache;
    protected boolean saveToCache;
    protected String cacheKey;
    /**
     * Set through setResponseListener; subclasses that call it from parseItems pass it each parsed
     * JSON object.
     */
    protected RawCallback responseListener;
    public interface RawCallback {
        void onJson(JSONObject obj);
    }
    int nextPage = 0;
    /**
     * -1 means unknown; PageResponseListener falls back to the parsed list size for any value of 0
     * or below.
     */
    protected int totalCount = -1;
    /**
     * Compared with each page's size to decide hasMore; subclasses usually also send it, or a
     * fixed 20, as qty.
     */
    protected int pageSize = 16;
    public abstract String buildPageUrl(int page);
    public abstract List<T> parseItems(boolean cached, JSONObject data);

    public PagedDataLoader(String url, String cacheKey, boolean useCache) {
        this.url = url;
        this.useCache = useCache;
        this.cacheKey = cacheKey;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    // the query is signed with a salted digest of its own parameter string
    private Map<String, String> buildParams(int page) {
        String realPage = buildPageUrl(page);
        Map<String, String> data = new HashMap<>();
        data.put("param", realPage);
        data.put("mask", StringDigest.digest(realPage + "SIGNING_SALT_PLACEHOLDER"));
        return data;
    }

    @Override
    public LoadHandle loadMore(LoadCallback<List<T>> callback) throws Exception {
        return this.load(callback, this.nextPage);
    }

    /**
     * False until a page or cache load sets it.
     */
    boolean hasMore;
    @Override
    public boolean hasMore() {
        return this.hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public LoadHandle refresh(LoadCallback<List<T>> callback) throws Exception {
        return this.load(callback, 0);
    }

    private String appendParams(String url, Map<String, String> params) {
        Uri.Builder buid = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> it : params.entrySet()) {
            buid.appendQueryParameter(it.getKey(), it.getValue());
        }
        // Only the encoded query part is returned, in the form param=...&mask=..., not a full URL;
        // the parameter order follows the HashMap.
        return buid.build().getQuery();
    }

    List<T> parseResponse(JSONObject jsonResponse, int page) {
        // A null first parse gives an empty list and skips the cache write. Otherwise the returned
        // list comes from a second parse, so any side effects of parseItems happen twice per
        // response.
        if (parseItems(false, jsonResponse) == null) {
            return new ArrayList<>();
        }
        if (page == 0 && useCache) {
            DiskCache.getInstance().saveJson(getCacheKey(), jsonResponse, saveToCache);
        }
        return parseItems(false, jsonResponse);
    }

    public String getCacheKey() {
        return cacheKey;
    }

    protected LoadHandle load(LoadCallback<List<T>> callback, final int page) throws Exception {
        Map<String, String> params = buildParams(page);
        String fullUrl = appendParams(url, params);
        Request request = new JsonQueryRequest(url, fullUrl, new PageResponseListener(this, page, callback), new PageErrorListener(this, callback));
        // Volley timeout of 30000 ms with one retry, and a backoff multiplier of 1.0 so the
        // timeout does not grow.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        VolleyHelper.getRequestQueue().add(request);
        return new RequestLoadHandle(request);
    }

    protected void onLoaded(List<T> songs, boolean hasMore) {
    }

    // reads the cache when forced or on the first call, and only if caching is enabled
    @Override
    public List<T> loadCache(boolean b) {
        if (b || (!b && firstRead)) {
            if(!useCache) {
                return null;
            }
            JSONObject jsonResponse = DiskCache.getInstance().loadJson(getCacheKey(), saveToCache);
            firstRead = false;
            if (jsonResponse == null) {return null;}
            return parseItems(true, jsonResponse);
        }
        return null;
    }

    public void setResponseListener(RawCallback listener) {
        responseListener = listener;
    }
}
