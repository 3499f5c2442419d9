/*
 * Connects pull-to-refresh to the fragment. checkCanDoRefresh uses the default pull-down check on
 * the content. onRefreshBegin posts a RefreshRunnable that reloads the first page 200 ms later.
 * The indicator stays until handleResponse calls refreshComplete.
 */
package com.fenvovan.videoclips.fragment;

import android.view.View;

import com.fenvovan.component.ultraptr.PtrDefaultHandler;
import com.fenvovan.component.ultraptr.PtrFrameLayout;
import com.fenvovan.component.ultraptr.PtrHandler;

class PullRefreshHandler implements PtrHandler {
    final ShortVideoListFragment fragment;

    PullRefreshHandler(ShortVideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        frame.postDelayed(new RefreshRunnable(this), 200);
    }
}
