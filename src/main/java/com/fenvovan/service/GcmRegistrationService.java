/*
 * IntentService holding a one-topic list and the shared PreferenceStore.
 */
package com.fenvovan.service;

import android.app.IntentService;
import android.content.Intent;

import com.fenvovan.api.PreferenceStore;

public class GcmRegistrationService extends IntentService {
    private static final String[] topics = new String[]{"global"};
    private PreferenceStore tokenStore = PreferenceStore.getInstance();

    protected void onHandleIntent(Intent intent) {
    }

    /**
     * The platform creates services through a no-argument constructor; the name given here labels
     * the worker thread.
     */
    public GcmRegistrationService() {
        super("GcmRegistrationService");
    }
}
