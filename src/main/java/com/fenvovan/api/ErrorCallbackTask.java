/*
 * Runnable that reports a generic failure to a SongApi.ErrorCallback with code -1 and the app's
 * exception_tip string; errorCallback must be non-null because run calls it unchecked.
 */
package com.fenvovan.api;

import android.content.res.Resources;

import com.fenvovan.AppApplication;
import com.fenvovan.R;

class ErrorCallbackTask implements Runnable {
    final SongApi owner;
    final SongApi.ErrorCallback errorCallback;

    ErrorCallbackTask(SongApi owner, SongApi.ErrorCallback errorCallback) {
        this.owner = owner;
        this.errorCallback = errorCallback;
    }

    @Override
    public void run() {
        Resources resources = AppApplication.getInstance().getResources();
        errorCallback.onError(-1, resources.getString(R.string.exception_tip));
    }
}
