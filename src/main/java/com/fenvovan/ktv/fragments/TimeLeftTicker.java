/*
 * One tick of the time-left countdown. It decrements secondsLeft, shows the new value and
 * reschedules itself through the fragment until the count drops below zero. It then dismisses the
 * dialog and reports onConfirm(false).
 */
package com.fenvovan.ktv.fragments;

import android.view.View;

class TimeLeftTicker implements Runnable {

    final TimeLeftDialogFragment fragment;
    final View view;

    TimeLeftTicker(TimeLeftDialogFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        // Once the dialog is destroyed, the chain stops without touching its views.
        if (fragment.destroyed) {
            return;
        }

        --fragment.secondsLeft;
        fragment.timeLeftView.setText(fragment.secondsLeft + "s");

        // The text is set before the check, so starting from 1 the next ticks show 0s and then -1s
        // before the dialog is dismissed.
        if (fragment.secondsLeft >= 0) {
            fragment.scheduleCountdown(view);
        } else {
            fragment.dismissAllowingStateLoss();
            if (fragment.callback != null) {
                fragment.callback.onConfirm(false);
            }
        }
    }

}
