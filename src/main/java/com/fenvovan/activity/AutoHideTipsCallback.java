/*
 * Handler callback that keeps a repeating five-second tick going. Each tick shakes newYearVoteBox
 * if it is showing, then queues message 0 again.
 */
package com.fenvovan.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AutoHideTipsCallback implements Handler.Callback {
    final WorkActivity activity;

    AutoHideTipsCallback(WorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (activity.newYearVoteBox.getVisibility() == View.VISIBLE){
            activity.newYearVoteBox.startAnimation(activity.shakeAnim);
        }
        // The tick is requeued even when the box is hidden, so it keeps running until message 0 is
        // removed from callbackHandler.
        activity.callbackHandler.sendEmptyMessageDelayed(0, 5000);
        return true;
    }

}
