/*
 * Decides when the KTV room list may be pulled to refresh, and starts the refresh. A pull is
 * allowed only while the fragment's loadPending is true and the content can be pulled down.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.component.ultraptr.PtrDefaultHandler;
import com.fenvovan.component.ultraptr.PtrFrameLayout;
import com.fenvovan.component.ultraptr.PtrHandler;

class KtvRoomRefreshHandler implements PtrHandler {

    KtvRoomRefreshHandler(TabbedKtvRoomListFragment fragment) {
        this.fragment = fragment;
    }

    final TabbedKtvRoomListFragment fragment;

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // When loadPending is false this branch returns that same false, so no pull starts.
        if (fragment.loadPending) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        } else {
            return fragment.loadPending;
        }
    }

    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {
        // The refresh work runs in RefreshRunnable, posted on the frame to start after 200 ms.
        frame.postDelayed(new RefreshRunnable(this), 200L);
    }

}
