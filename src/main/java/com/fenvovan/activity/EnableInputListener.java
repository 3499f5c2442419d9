package com.fenvovan.activity;

import android.view.View;

/**
 * Cancel of the editing dialog: the confirm button, disabled by the click, can be used again.
 */
class EnableInputListener implements View.OnClickListener {
    final EditSongInfoActivity activity;

    EnableInputListener(EditSongInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The dialog passes a null view, so only the activity's button is used.
        activity.confirmButton.setEnabled(true);
    }
}
