/*
 * Dismisses and clears the confirm dialog if present, then always calls checkUserState, even when
 * no dialog was showing.
 */
package com.fenvovan.activity;

import android.view.View;

class FragmentEditDismissClickListener implements View.OnClickListener {
    final FragmentEditActivity activity;

    FragmentEditDismissClickListener(FragmentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.confirmDialog != null) {
            activity.confirmDialog.dismiss();
            activity.confirmDialog = null;
        }
        activity.checkUserState();
    }
}
