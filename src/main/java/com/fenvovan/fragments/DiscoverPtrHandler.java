/*
 * Pull-to-refresh handler for the discover screen: a pull is allowed only when the default check
 * says the content can be pulled down, and a refresh starts a reload 200 ms later.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.component.ultraptr.PtrDefaultHandler;
import com.fenvovan.component.ultraptr.PtrFrameLayout;
import com.fenvovan.component.ultraptr.PtrHandler;

class DiscoverPtrHandler implements PtrHandler{
    final DiscoverFragment fragment;

    DiscoverPtrHandler(DiscoverFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        frame.postDelayed(new ReloadRunnable(this), 200);
    }
}
