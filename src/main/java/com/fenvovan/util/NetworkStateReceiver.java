package com.fenvovan.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvovan.event.NetworkConnectEvent;
import com.fenvovan.event.NetworkDisconnectEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts NetworkConnectEvent / NetworkDisconnectEvent on the org.greenrobot EventBus when the
 * device gets or loses its network connection. AppApplication registers it for
 * CONNECTIVITY_ACTION; the state at registration is only recorded.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    private Boolean connected;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean now = NetworkUtils.isNetworkAvailable(context);
        if (connected == null || connected == now) {
            connected = now;
            return;
        }
        connected = now;
        EventBus.getDefault().post(now ? new NetworkConnectEvent() : new NetworkDisconnectEvent());
    }
}
