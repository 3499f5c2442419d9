/*
 * Reacts to a pick in the admin menu for the head of the queue. The menu is dismissed first. Entry
 * 0 switches the queue between frozen and melted according to whether room voice is muted, and
 * later entries pass an amount from the add_time_value_list integer resource to
 * KtvQueueController.addTime.
 */
package com.fenvovan.ktv.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;
import com.fenvovan.im.fragments.AttenDialogFragment;
import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.KtvRoomManager;
import com.utils.AppLog;

class AddTimeDialogListener implements AttenDialogFragment.OnAttenItemClickListener {

    final SingQueueAdapter.QueueItemClickListener parent;
    final AttenDialogFragment fragment;

    AddTimeDialogListener(SingQueueAdapter.QueueItemClickListener parent, AttenDialogFragment fragment) {
        this.parent = parent;
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, Parcelable value) {
        Context context = view.getContext();
        fragment.dismissAllowingStateLoss();

        if (position != 0) {
            int[] items = context.getResources().getIntArray(R.array.add_time_value_list);
            // Entry 0 is the toggle, so menu positions are shifted by one, and position 1 reads
            // items[0]; a position past the array length does nothing.
            if (position > items.length) {
                return;
            }

            KtvQueueController.peekInstance().addTime(items[position - 1]);
            AppLog.errorf("PMA", "add time: %d", items[position - 1]);
        } else {
            // Muted selects melt and unmuted selects freeze, the same test SingQueueAdapter uses
            // to label entry 0.
            if (KtvRoomManager.getInstanceIfCreated().isVoiceMuted()) {
                KtvQueueController.peekInstance().meltQueue();
            } else {
                KtvQueueController.peekInstance().freezeQueue();
            }
        }
    }
}
