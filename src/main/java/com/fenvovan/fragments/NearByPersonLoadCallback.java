/*
 * Receives the result of loading nearby people for DiscoverFragment. The list is logged and passed
 * to the fragment only while it has an activity; errors are only logged.
 */
package com.fenvovan.fragments;

import com.fenvovan.component.ultraptr.mvc.LoadCallback;
import com.fenvovan.model.NearByPersonInfo;

import com.utils.AppLog;

import java.util.List;

class NearByPersonLoadCallback implements LoadCallback<List<NearByPersonInfo>> {

    NearByPersonLoadCallback(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    final DiscoverFragment fragment;

    @Override
    public void onError(Exception e) {
        AppLog.debug("dsrhgr", "" + e);
    }

    @Override
    public void onData(List<NearByPersonInfo> nearByPersonInfos) {
        AppLog.debug("dsrhgr", "" + nearByPersonInfos);
        // The check skips the display when the result arrives after the fragment has left its
        // activity.
        if (fragment.getActivity() != null) {
            fragment.showNearbyPeople(nearByPersonInfos);
        }
    }
}
