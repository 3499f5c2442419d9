/*
 * Bound service that hands a ServiceBinder to clients and, while alive, sends call-state changes
 * to AppPhoneStateListener. onCreate builds the ThreadChecker and the binder, and onBind,
 * onStartCommand and onUnbind all use the checker, so they depend on onCreate having run first.
 * onDestroy unregisters the phone listener.
 */
package com.fenvovan.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.utils.AppLog;
import com.utils.ThreadChecker;

public class AppService extends Service {
    private ServiceBinder binder;
    private ThreadChecker logger;
    private PhoneStateListener phoneListener;
    private TelephonyManager telephonyManager;

    public IBinder onBind(Intent Arg0) {
        this.logger.isSameThread("onBind");
        AppLog.info("RCShowService", "onBind");
        return this.binder;
    }

    public void onCreate() {
        Log.e("RCShowService", "onCreate");
        this.logger = new ThreadChecker("RCShowService");
        this.binder = new ServiceBinder();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel("FileDownloadHandler", 0);
        this.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        this.phoneListener = new AppPhoneStateListener(this);
        // 32 is PhoneStateListener.LISTEN_CALL_STATE. The matching listen call with 0
        // (LISTEN_NONE) in onDestroy removes the listener.
        this.telephonyManager.listen(this.phoneListener, 32);
    }

    public void onDestroy() {
        AppLog.info("RCShowService", "onDestroy");
        this.telephonyManager.listen(this.phoneListener, 0);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        this.logger.isSameThread("onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    public boolean onUnbind(Intent intent) {
        AppLog.info("RCShowService", "onUnbind");
        this.logger.isSameThread("onUnbind");
        return super.onUnbind(intent);
    }
}
