/*
 * Runnable that hands a stored campaign intent to a newly created CampaignTrackingReceiver, using
 * the application instance as its context.
 */
package com.fenvovan.util;

import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.fenvovan.AppApplication;

/**
 * 将推广跟踪广播转交给 CampaignTrackingReceiver 处理
 */
class CampaignTrackingTask implements Runnable {

    final RcCampaignTrackingReceiver receiver;
    final Intent intent;

    /**
     * Only the intent is read by run; the receiver argument is stored in a field.
     */
    CampaignTrackingTask(RcCampaignTrackingReceiver receiver, Intent intent ) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        CampaignTrackingReceiver cr = new CampaignTrackingReceiver();
        cr.onReceive(AppApplication.getInstance(), intent);
    }
}
