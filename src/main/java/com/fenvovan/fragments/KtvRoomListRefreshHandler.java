/*
 * Pull-to-refresh handler for the room list. A pull is allowed when the default check says the
 * content can be pulled down, and each refresh start posts an OwnerRefreshTask to the frame after
 * 200 ms.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.component.ultraptr.PtrDefaultHandler;
import com.fenvovan.component.ultraptr.PtrFrameLayout;
import com.fenvovan.component.ultraptr.PtrHandler;

class KtvRoomListRefreshHandler implements PtrHandler {
    final KtvRoomListFragment fragment;

    KtvRoomListRefreshHandler(KtvRoomListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        frame.postDelayed(new OwnerRefreshTask(this), 200);
    }
}
