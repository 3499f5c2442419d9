/*
 * Implements the data-load callback for SongListFragment. Both hooks are empty, so starting or
 * finishing a load triggers nothing here.
 */
package com.fenvovan.fragments;

import com.fenvovan.component.ultraptr.mvc.DataCallback;
import com.fenvovan.component.ultraptr.mvc.ListDataView;

class SongListCallbackAdapter implements DataCallback {

    SongListCallbackAdapter(SongListFragment fragment) {
        this.fragment = fragment;
    }

    final SongListFragment fragment;

    @Override
    public void onLoadStart(ListDataView holder) {

    }

    @Override
    public void onDataLoaded(ListDataView holder, Object args) {

    }

}
