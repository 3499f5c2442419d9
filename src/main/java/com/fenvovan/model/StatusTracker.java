/*
 * Keeps a set of statuses as bits in one int, where each statusType is a bit mask, along with the
 * last applied time for each type. update applies a change only if that type has no stored time
 * yet or the new time is strictly later; subclasses react through onStatusChanged.
 */
package com.fenvovan.model;

import android.util.SparseArray;

import com.utils.AppLog;

public class StatusTracker implements Marker{
    private static final String TAG = "b";
    private SparseArray<Long> timestamps = new SparseArray<Long>();
    protected int status;
    protected int id;

    /**
     * id is replaced on every call, even when the update is ignored as stale. Equal times are
     * ignored too: with a stored 100, an update at 100 changes nothing.
     */
    public void update(int statusType, int enabled, int statusId, long updateTime){
        if(timestamps.indexOfKey(statusType)>=0){
            // Compare time
            long previousTime = timestamps.get(statusType);
            if (previousTime<updateTime){
                applyStatus(statusType, enabled, updateTime);
            }
        } else {
            applyStatus(statusType, enabled, updateTime);
        }
        this.id = statusId;
    }

    public int getId(){
        return id;
    }

    public int getStatus(){
        return status;
    }

    /**
     * The time is stored before the bits change. With status 0b01, enabling 0b10 gives 0b11, and
     * disabling 0b01 after that gives 0b10.
     */
    private void applyStatus(int statusType, int enabled, long serverTime){
        timestamps.put(statusType,serverTime);
        // Update status
        if (enabled>0){
            status |=statusType;
        } else {
            status &=~statusType;
        }
        AppLog.errorf(TAG,"status:%d",statusType);
        onStatusChanged();
    }

    protected void onStatusChanged(){

    }

}
