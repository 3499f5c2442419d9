/*
 * Tracks battery state by subscribing one shared BroadcastReceiver to ACTION_BATTERY_CHANGED and
 * passing each broadcast on to registered listeners. The static methods of BatteryUtils delegate
 * to the receiver singleton, whose listener set is the shared state. Adding the first listener
 * registers the receiver with the context returned by Utils.getApp(). After that, every broadcast is
 * turned into a fresh BatteryInfo for each listener. The static getters read lastInfo rather than
 * the listener path.
 */
package com.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;

import java.util.HashSet;
import java.util.Set;

public final class BatteryUtils {

    public interface BatteryListener {
        void onBatteryChanged(BatteryInfo info);
    }
    public static final class BatteryInfo {
        private int level;
        private int status;
        BatteryInfo(int level, int status) {
            this.level = level;
            this.status = status;
        }

        /**
         * Maps a BatteryManager status constant to a short label; any other value, including
         * BATTERY_STATUS_UNKNOWN, yields "unknown".
         */
        public static String statusText(int status) {
            if(status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                return "not_charging";
            }
            if(status == BatteryManager.BATTERY_STATUS_FULL) {
                return "full";
            }
            if(status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                return "discharging";
            }
            if(status == BatteryManager.BATTERY_STATUS_CHARGING) {
                return "charging";
            }
            return "unknown";
        }

        @Override
        public String toString() {
            // For example, level 80 with BATTERY_STATUS_CHARGING prints "charging: 80%", and a
            // broadcast missing both extras prints "unknown: -1%".
            return statusText(status) + ": " + level + "%";
        }
    }

    public static BatteryInfo lastInfo;

    public static int getLevel() {
        // Returns -1 while lastInfo is null, the same value used when a broadcast lacks the level
        // extra.
        return lastInfo != null ? lastInfo.level : -1;
    }

    public static boolean isCharging() {
        // Only the CHARGING status counts, so FULL or NOT_CHARGING return false even while plugged
        // in.
        return lastInfo != null && lastInfo.status == BatteryManager.BATTERY_STATUS_CHARGING;
    }

    // Returns whether the listener is already registered.
    public static boolean registerListener(BatteryListener listener) {
        boolean registered = BatteryChangedReceiver.getInstance().hasListener(listener);
        BatteryChangedReceiver.getInstance().addListener(listener);
        return registered;
    }

    // Adds the listener; the receiver is registered when the first listener is added.
    public static void unregisterListener(BatteryListener listener) {
        BatteryChangedReceiver.getInstance().addListener(listener);
    }

    public static final class BatteryChangedReceiver extends BroadcastReceiver {
        /**
         * Being a HashSet, it keeps one entry when the same listener is added twice, so that
         * listener is notified once per broadcast; membership relies on the listener's equals and
         * hashCode.
         */
        private Set<BatteryListener> listeners = new HashSet<>();

        private static BatteryChangedReceiver getInstance() {
            return InstanceHolder.instance;
        }
        
        boolean hasListener(final BatteryListener listener) {
            if(listener == null) {
                return false;
            }
            return listeners.contains(listener);
        }
        
        void addListener(final BatteryListener listener) {
            if(listener == null) {
                return;
            }
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int preSize = listeners.size();
                    listeners.add(listener);
                    // Registers the receiver only on the change from empty to one listener, so
                    // later or duplicate additions never register it again. ACTION_BATTERY_CHANGED
                    // is a sticky broadcast, so registering delivers the current state right away.
                    if(preSize == 0 && listeners.size() == 1) {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                        // From TIRAMISU on, the overload that takes an export flag is used; older
                        // levels lack that parameter.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            Utils.getApp().registerReceiver(BatteryChangedReceiver.getInstance(), intentFilter);
                        } else {
                            Utils.getApp().registerReceiver(BatteryChangedReceiver.getInstance(), intentFilter, Context.RECEIVER_EXPORTED);
                        }
                    }
                }
            });
        }
        
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if(Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Missing extras default to -1 for the level and BATTERY_STATUS_UNKNOWN
                        // for the status.
                        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                        lastInfo = new BatteryInfo(level, status);
                        for(BatteryListener listener : listeners) {
                            // Each listener receives its own BatteryInfo built from the same two
                            // values.
                            listener.onBatteryChanged(new BatteryInfo(level, status));
                        }
                    }
                });
            }
        }
        
        private static class InstanceHolder {
            /**
             * The instance is created when getInstance first touches InstanceHolder, and class
             * initialization makes that happen exactly once.
             */
            private static final BatteryChangedReceiver instance = new BatteryChangedReceiver();
        }
    }
}
