package com.fenvovan.fragments;

import com.fenvovan.component.ultraptr.mvc.LoadResultCallback;
import com.fenvovan.model.NearByPersonInfo;

import common.log.util.DebugLog;

import java.util.List;

/**
 * Passes loaded nearby people to the fragment. Results arriving after the fragment has left its
 * activity are logged and dropped.
 */
class NearByPersonLoadCallback implements LoadResultCallback<List<NearByPersonInfo>> {

    NearByPersonLoadCallback(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    final DiscoverFragment fragment;

    @Override
    public void onLoadFailed(Exception e) {
        DebugLog.debug("dsrhgr", "" + e);
    }

    @Override
    public void onLoadSucceeded(List<NearByPersonInfo> nearByPersonInfos) {
        DebugLog.debug("dsrhgr", "" + nearByPersonInfos);
        if (fragment.getActivity() != null) {
            fragment.showNearbyPeople(nearByPersonInfos);
        }
    }
}
