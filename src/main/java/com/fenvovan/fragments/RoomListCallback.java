/*
 * Callback for loading the discover fragment's room list as a list of room info objects. The
 * load-start and data-loaded callbacks take no action.
 */
package com.fenvovan.fragments;

import com.fenvovan.component.ultraptr.mvc.DataCallback;
import com.fenvovan.component.ultraptr.mvc.ListDataView;
import com.fenvovan.ktv.beans.KtvRoomInfo;

import java.util.List;

class RoomListCallback implements DataCallback<List<KtvRoomInfo>> {
    final DiscoverNewFragment fragment;

    RoomListCallback(DiscoverNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStart(ListDataView<List<KtvRoomInfo>> dataView) {
    }

    @Override
    public void onDataLoaded(ListDataView<List<KtvRoomInfo>> dataView, List<KtvRoomInfo> header) {
    }
}
