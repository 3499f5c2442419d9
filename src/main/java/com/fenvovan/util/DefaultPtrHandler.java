/*
 * Pull-to-refresh handler that allows a refresh at any time and ends each one by posting a
 * RefreshCompleteRunnable on the layout 100 ms after it begins.
 */
package com.fenvovan.util;

import android.view.View;

import com.fenvovan.component.ultraptr.PtrFrameLayout;
import com.fenvovan.component.ultraptr.PtrHandler;

final class DefaultPtrHandler implements PtrHandler {

    @Override
    public void onRefreshBegin(PtrFrameLayout layout) {
        // the computed delay is not used; the refresh is finished after 100 ms
        long delay = (long) (1000 + Math.random() * 2000);
        delay = Math.max(0, delay);
        layout.postDelayed(new RefreshCompleteRunnable(this, layout), 100);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning true lets a pull start whatever the content's scroll position is.
        return true;
    }
}
