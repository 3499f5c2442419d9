/*
 * Click handler that dismisses the confirm dialog and clears the field, so a later null check sees
 * no dialog open; repeated clicks do nothing.
 */
package com.fenvovan.activity;

import android.view.View;

class FragmentEditClearDialogListener implements View.OnClickListener {
    final FragmentEditActivity activity;

    FragmentEditClearDialogListener(FragmentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.confirmDialog != null) {
            activity.confirmDialog.dismiss();
            activity.confirmDialog = null;
        }
    }
}
