/*
 * Closes the confirm dialog first, then finishes the activity, so the dialog is dismissed before
 * its host goes away.
 */
package com.fenvovan.activity;

import android.view.View;

class FragmentEditExitClickListener implements View.OnClickListener {
    final FragmentEditActivity activity;

    FragmentEditExitClickListener(FragmentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.confirmDialog != null) {
            activity.confirmDialog.dismiss();
            activity.confirmDialog = null;
        }
        activity.finish();
    }
}
