package com.fenvovan.activity;

import android.view.View;

class RecomFocusNextClickListener implements View.OnClickListener {
    final RecomFocusActivity activity;

    RecomFocusNextClickListener(RecomFocusActivity activity) {
        this.activity = activity;
    }

    /**
     * "Next step": the activity follows the listed users, then leaves.
     */
    @Override
    public void onClick(View v) {
        activity.onClick(v);
    }

}
