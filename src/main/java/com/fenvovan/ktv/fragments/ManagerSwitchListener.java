/*
 * Turns the sing dialog's admin switch toggles into queue commands.
 */
package com.fenvovan.ktv.fragments;

import android.widget.CompoundButton;

import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.KtvRoomManager;

class ManagerSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final KtvSingFragment fragment;

    ManagerSwitchListener(KtvSingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        KtvRoomManager ktvRoomManager = KtvRoomManager.getInstanceIfCreated();
        // The switch mirrors admin mode inverted, so refreshManagerControls' own setChecked never
        // matches and fires nothing. Only a user toggle makes the two equal: with admin mode on
        // this wakes the queue, and with it off it sleeps the queue.
        if (fragment.switchButton.isChecked() == ktvRoomManager.isAdminMode()) {
            if (ktvRoomManager.isAdminMode()) {
                KtvQueueController.peekInstance().wakeQueue();
            } else {
                KtvQueueController.peekInstance().sleepQueue();
            }
        }
    }
}
