/*
 * Pull-to-refresh handler for KRoomFragment. A pull is allowed only when PtrDefaultHandler reports
 * the content can be pulled down, and each refresh start posts a DelayedReleaseTask built with
 * this handler.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.component.ultraptr.PtrDefaultHandler;
import com.fenvovan.component.ultraptr.PtrFrameLayout;
import com.fenvovan.component.ultraptr.PtrHandler;

class KRoomRefreshHandler implements PtrHandler {
    final KRoomFragment fragment;

    KRoomRefreshHandler(KRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The task runs on the frame 200 ms after the refresh begins.
        frame.postDelayed(new DelayedReleaseTask(this), 200L);
    }
}
