/*
 * Handles the record-confirm button. While recording, it asks whether to finish, with Done handled
 * by RecordDoneClickListener and Cancel by SingSongCancelListener.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.R;
import com.fenvovan.util.DialogUtils;

class RecordConfirmClickListener implements View.OnClickListener {
    final SingSongActivity activity;

    RecordConfirmClickListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing unless recording. The dialog is kept in alertDialog; Done is handled
        // by RecordDoneClickListener.
        if (activity.isRecording()) {
            // Both dialog listeners are given this listener, so they can reach the activity
            // through it.
            activity.alertDialog = DialogUtils.showUpdateDialog(activity, activity.getString(R.string.title_tip), activity.getString(R.string.is_over_record),
                    activity.getString(R.string.done), activity.getString(R.string.cancel), new RecordDoneClickListener(this), new SingSongCancelListener(this));
        }
    }

}
