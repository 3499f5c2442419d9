/*
 * Back handler for recording that asks for confirmation in a two-button dialog, sending confirm to
 * SingSongExitClick and cancel to SingSongCancelDialogClick. The dialog is stored in alertDialog,
 * so both handlers can dismiss it through the activity.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.R;
import com.fenvovan.util.DialogUtils;

class SingSongBackClick implements View.OnClickListener {
    final SingSongActivity activity;

    SingSongBackClick(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.alertDialog = DialogUtils.showUpdateDialog(activity.getActivityContext(),
                activity.getString(R.string.title_tip),
                activity.getString(R.string.is_cancel_record),
                activity.getString(R.string.ok),
                activity.getString(R.string.cancel),
                new SingSongExitClick(this),
                new SingSongCancelDialogClick(this));
    }
}
