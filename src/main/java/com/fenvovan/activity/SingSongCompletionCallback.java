/*
 * Stops the singing activity's recording when a completion value arrives: a positive value stops
 * with code 3, and zero or a negative value with code 5.
 */
package com.fenvovan.activity;

import com.fenvovan.widget.Callback;
import com.utils.AppLog;

class SingSongCompletionCallback implements Callback<Integer> {
    final SingSongActivity activity;

    SingSongCompletionCallback(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Integer data) {
        AppLog.debug(SingSongActivity.TAG,
                "onCompletion STOP_TO_DONE:");
        if (data > 0) {
            activity.stopRecording(3);
        } else {
            activity.stopRecording(5);
        }
    }
}
