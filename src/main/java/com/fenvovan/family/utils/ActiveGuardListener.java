/*
 * Wraps a ResponseListener so that success and failure callbacks reach it only while the
 * ActivityStateChecker reports active. A null checker lets every callback through, and a null
 * delegate silently drops them.
 */
package com.fenvovan.family.utils;

import com.fenvovan.network.event.ApiResponse;
import com.fenvovan.network.event.ResponseInfo;
import com.fenvovan.network.event.ResponseListener;

public class ActiveGuardListener implements ResponseListener {

    private ActivityStateChecker checker;
    private ResponseListener delegate;

    public ActiveGuardListener(ActivityStateChecker checker, ResponseListener delegate) {
        this.checker = checker;
        this.delegate = delegate;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        // The checker is asked on each callback, not at construction, so a screen that goes
        // inactive mid-request gets nothing.
        if (this.checker != null && !this.checker.isActive()) return;
        if (this.delegate != null) this.delegate.onSuccess(response);
    }

    @Override
    public final void onFailure(ResponseInfo info) {
        if (this.checker != null && !this.checker.isActive()) return;
        if (this.delegate != null) this.delegate.onFailure(info);
    }

}
