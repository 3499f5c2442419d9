/*
 * Forwards campaign broadcasts to the analytics library's CampaignTrackingReceiver. On Android O
 * and later this happens only while the app is in the foreground; otherwise a CampaignTrackingTask
 * is queued for when it is. Null intents and empty actions are ignored, and exceptions are printed
 * rather than thrown.
 */
package com.fenvovan.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class RcCampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, final Intent intent) {
        if (intent == null) return;
        try {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (ActivityLifecycleHandler.isInForeground()) {
                        new CampaignTrackingReceiver().onReceive(context, intent);
                    } else {
                        ActivityLifecycleHandler.runWhenForeground(new CampaignTrackingTask(this, intent));
                    }
                } else {
                    // Below O the broadcast is forwarded at once, whatever the app state.
                    new CampaignTrackingReceiver().onReceive(context, intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
