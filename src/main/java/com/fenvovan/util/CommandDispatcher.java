/*
 * Turns ApiClient data and error callbacks into ResultCallback calls. The router parses the
 * request URL, and the handler receives its "cmd" parameter and the full parameter map along with
 * the result. Router and handler are set by the constructor or by bind and are dropped by clear or
 * release; after that, both callbacks return without doing anything.
 */
package com.fenvovan.util;

import java.util.Map;

import com.http.request.HttpError;
import com.fenvovan.api.ApiClient;

public class CommandDispatcher implements ApiClient.DataListener {
    private ApiClient router;
    private ResultCallback handler;

    public CommandDispatcher(ApiClient router, ResultCallback handler) {
        this.router = router;
        this.handler = handler;
    }

    public CommandDispatcher() {
    }

    public void bind(ApiClient router, ResultCallback handler) {
        this.router = router;
        this.handler = handler;
    }

    @Override
    public void onData(String url, Object result) {
        if ((handler == null) || (router == null)) {
            return;
        }
        
        //get参数
        Map<String, String> urlParams = router.parseParams(url);
        // If the URL yields no parameter map, the result is still delivered, but with a null
        // command and a null map.
        if (urlParams == null) {
            handler.onResultObject(null, result, null);
        } else {
            handler.onResultObject(urlParams.get("cmd"), result, urlParams);
        }
    }

    @Override
    public void onError(String url, HttpError result) {
        if (handler == null) {
            return;
        }
        
        //get参数
        Map<String, String> urlParams = router.parseParams(url);
        if (urlParams == null) {
            handler.onResult(null, result, null);
        } else {
            handler.onResult(urlParams.get("cmd"), result, urlParams);
        }
    }

    public void clear() {
        router = null;
        handler = null;
    }

    public void release() {
        clear();
    }
}
