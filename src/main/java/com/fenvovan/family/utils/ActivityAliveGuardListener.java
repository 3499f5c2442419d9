/*
 * Forwards network callbacks to a delegate ResponseListener only while the given Activity exists
 * and is not finishing, so results that arrive after the screen closes are dropped.
 */
package com.fenvovan.family.utils;

import android.app.Activity;

import com.fenvovan.network.event.ApiResponse;
import com.fenvovan.network.event.ResponseInfo;
import com.fenvovan.network.event.ResponseListener;

/**
 * Activity是否活着
 */
public class ActivityAliveGuardListener implements ResponseListener {

    private Activity activity;
    private ResponseListener delegate;

    public ActivityAliveGuardListener(Activity activity, ResponseListener delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        if (!isActivityAlive()) return;
        if (this.delegate != null) this.delegate.onSuccess(response);
    }

    @Override
    public final void onFailure(ResponseInfo info) {
        if (!isActivityAlive()) return;
        if (this.delegate != null) this.delegate.onFailure(info);
    }

    /**
     * A null Activity counts as not alive, so with no Activity every callback is discarded;
     * liveness is read at callback time.
     */
    private boolean isActivityAlive() {
        return this.activity != null && !this.activity.isFinishing();
    }

}
