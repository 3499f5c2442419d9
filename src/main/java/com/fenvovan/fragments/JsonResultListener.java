package com.fenvovan.fragments;

import com.fenvovan.model.source.PagedDataLoader;

import org.json.JSONObject;

class JsonResultListener implements PagedDataLoader.RawCallback {
    final DiscoverFragment fragment;
    JsonResultListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onJson(JSONObject dourl) {
        c.a.b.c_2.b("dsrhgr", "" + dourl);
    }
}
