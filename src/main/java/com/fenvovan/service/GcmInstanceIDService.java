/*
 * Firebase instance-ID service that reads the current token each time it is refreshed and stores
 * it in the shared PreferenceStore, saving right away.
 */
package com.fenvovan.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.fenvovan.api.PreferenceStore;

public class GcmInstanceIDService extends FirebaseInstanceIdService {
    private PreferenceStore tokenStore = PreferenceStore.getInstance();

    private void saveToken(String token) {
        this.tokenStore.setToken(token);
        this.tokenStore.save();
    }

    public void onTokenRefresh() {
        // The token is passed on to saveToken without a null check.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("GcmInstanceIDService", "Refreshed token");
        saveToken(refreshedToken);
    }
}
