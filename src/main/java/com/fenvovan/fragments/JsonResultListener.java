/*
 * Raw JSON callback for a paged loader used by the discover fragment. Each object it receives is
 * only written to the debug log.
 */
package com.fenvovan.fragments;

import com.fenvovan.model.source.PagedDataLoader;
import com.utils.AppLog;

import org.json.JSONObject;

class JsonResultListener implements PagedDataLoader.RawCallback {
    final DiscoverFragment fragment;
    JsonResultListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onJson(JSONObject dourl) {
        AppLog.debug("dsrhgr", "" + dourl);
    }
}
