/*
 * While the activity isn't stopped and IMProtoControler reports no main pulse started, this calls
 * pulse() and reposts the activity's delayedTask on rootView 100 ms later.
 */
package com.fenvovan.ktv;

import com.obtalin.im.IMProtoControler;

class IMPulseTask implements Runnable {
    final KtvLiveActivity activity;
    IMPulseTask(KtvLiveActivity a) {
        activity = a;
    }
    @Override
    public void run() {
        IMProtoControler pc = IMProtoControler.getInstance();
        if (!activity.stopped && !pc.hasMainPulseStart()) {
            pc.pulse();
            if (activity.rootView != null)
                activity.rootView.postDelayed(activity.delayedTask, 100);
        }
    }
}
