/*
 * Copies the status inside the response's data object into the fragment's pageIndex, which
 * ChorusFriendsEmptyState reads to pick its tip. A missing status gives 0.
 */
package com.fenvovan.fragments;

import com.fenvovan.model.source.PagedDataLoader;

import org.json.JSONObject;

class ChorusStatusCallback implements PagedDataLoader.RawCallback {

    final ChorusInfoFragment fragment;
    ChorusStatusCallback(ChorusInfoFragment from) {
        fragment = from;
    }

    @Override
    public void onJson(JSONObject json) {
        fragment.pageIndex = json.optJSONObject("data").optInt("status");
    }

}
